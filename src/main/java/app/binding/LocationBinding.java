/*
 * Abstract data-binding holder for a layout made of a linear container and two text views. The
 * constructor stores the views once, and subclasses implement setLocation to accept a LatLng into
 * the protected location field.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.gms.maps.model.LatLng;

public abstract class LocationBinding extends ViewDataBinding {

    /**
     * The views arrive already resolved from the inflated root and are kept final, so they never
     * change after construction.
     */
    protected LocationBinding(Object bindingComponent, View root, int localFieldCount
            , LinearLayout container
            , TextView primaryText
            , TextView secondaryText
        ) {
        super(bindingComponent, root, localFieldCount);

        this.container = container;

        this.primaryText = primaryText;

        this.secondaryText = secondaryText;
    }

    // View Bindings
    public final LinearLayout container;
    public final TextView primaryText;
    public final TextView secondaryText;

    protected LatLng location;

    public abstract void setLocation(LatLng location);

}
