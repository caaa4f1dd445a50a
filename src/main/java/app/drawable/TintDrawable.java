package app.drawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

/**
 * Draws the drawable of a TintState through a colour filter made from the state's tint list and
 * mode, following the drawable state. Copies made from its constant state share the tint.
 */
final class TintDrawable extends DrawableWrapper {
    private final TintState state;
    private int currentColor;
    private PorterDuff.Mode currentMode;
    private boolean colorFilterSet;

    TintDrawable(TintState state, Resources res) {
        super(state.hasWrappedState() ? state.wrappedState.newDrawable(res) : null);
        this.state = state;
        updateTint(getState());
    }

    @Override
    public void setTint(int tint) {
        setTintList(ColorStateList.valueOf(tint));
    }

    @Override
    public void setTintList(ColorStateList tint) {
        state.tintList = tint;
        updateTint(getState());
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        state.tintMode = tintMode;
        updateTint(getState());
    }

    @Override
    public boolean isStateful() {
        return (state.tintList != null && state.tintList.isStateful())
                || (getWrappedDrawable() != null && super.isStateful());
    }

    @Override
    public boolean setState(int[] stateSet) {
        boolean changed = getWrappedDrawable() != null && super.setState(stateSet);
        return updateTint(stateSet) || changed;
    }

    @Override
    public ConstantState getConstantState() {
        if (!state.hasWrappedState()) {
            return null;
        }
        state.changingConfigs = getChangingConfigurations();
        return state;
    }

    // Sets or clears the colour filter for the tint colour of the given drawable state; true when
    // it changed.
    private boolean updateTint(int[] stateSet) {
        if (getWrappedDrawable() == null) {
            return false;
        }
        if (state.tintList != null && state.tintMode != null) {
            int color = state.tintList.getColorForState(stateSet, state.tintList.getDefaultColor());
            if (!colorFilterSet || color != currentColor || state.tintMode != currentMode) {
                setColorFilter(new PorterDuffColorFilter(color, state.tintMode));
                currentColor = color;
                currentMode = state.tintMode;
                colorFilterSet = true;
                return true;
            }
        } else if (colorFilterSet) {
            clearColorFilter();
            colorFilterSet = false;
        }
        return false;
    }
}
