/*
 * Holds the shared tint settings of a tinted drawable, so newDrawable can create further drawables
 * with the same wrapped state, tint list and mode.
 */
package app.drawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

final class TintState extends Drawable.ConstantState {
    int changingConfigs;
    Drawable.ConstantState wrappedState;
    ColorStateList tintList = null;
    PorterDuff.Mode tintMode = TintDefaults.DEFAULT_TINT_MODE;

    /**
     * A null orig keeps the defaults: no wrapped state, no tint list and the default tint mode.
     * Otherwise the same references are reused.
     */
    TintState(TintState orig) {
        if (orig != null) {
            changingConfigs = orig.changingConfigs;
            wrappedState = orig.wrappedState;
            tintList = orig.tintList;
            tintMode = orig.tintMode;
        }
    }

    boolean hasWrappedState() {
        return wrappedState != null;
    }

    @Override
    public int getChangingConfigurations() {
        // ORs its own flags with the wrapped state's, so 0x1 combined with 0x4 gives 0x5.
        return changingConfigs | ((wrappedState != null) ? wrappedState.getChangingConfigurations() : 0);
    }

    @Override
    public Drawable newDrawable() {
        return newDrawable(null);
    }

    @Override
    public Drawable newDrawable(Resources res) {
        return new TintDrawable(this, res);
    }
}
