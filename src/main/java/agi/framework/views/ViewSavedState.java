/*
 * Carries a ChartView's visible viewport through the View state mechanism. It writes the viewport
 * as four floats after the View's own state and reads them back in the same order.
 */
package agi.framework.views;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved state of a ChartView: the visible viewport (chartState) on top of the View's own state.
 */
public class ViewSavedState extends View.BaseSavedState {

    public static final Parcelable.Creator<ViewSavedState> CREATOR = new Parcelable.Creator<ViewSavedState>() {
        @Override
        public ViewSavedState createFromParcel(Parcel source) {
            return new ViewSavedState(source);
        }

        @Override
        public ViewSavedState[] newArray(int size) {
            return new ViewSavedState[size];
        }
    };

    public RectF chartState;

    public ViewSavedState(Parcel parcel) {
        super(parcel);
        // Reads left, top, right and bottom in the order writeToParcel wrote them.
        chartState = new RectF(parcel.readFloat(), parcel.readFloat(), parcel.readFloat(), parcel.readFloat());
    }

    public ViewSavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // A missing viewport is written as the full unit square, so a state read from a parcel
        // never has a null chartState.
        RectF state = chartState != null ? chartState : new RectF(0.0f, 0.0f, 1.0f, 1.0f);
        out.writeFloat(state.left);
        out.writeFloat(state.top);
        out.writeFloat(state.right);
        out.writeFloat(state.bottom);
    }
}
