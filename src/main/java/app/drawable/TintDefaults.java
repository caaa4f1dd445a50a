package app.drawable;

import android.graphics.PorterDuff;

/**
 * Defaults of the tinted drawables.
 */
final class TintDefaults {
    /** A tint without a mode of its own paints the drawable's shape in the tint colour. */
    static final PorterDuff.Mode DEFAULT_TINT_MODE = PorterDuff.Mode.SRC_IN;

    private TintDefaults() {
    }
}
