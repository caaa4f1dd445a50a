/*
 * Shows a LatLng as two text lines, latitude in the primary text and longitude in the secondary,
 * each formatted to six decimals. setLocation, or setVariable with id 4, stores the value, sets
 * dirty bit 0x1 and requests a rebind; invalidateAll sets 0x2. executeBindings copies the
 * location, formats it and writes both views when either bit is set. With zero observable slots,
 * onFieldChange has nothing to track and always returns false.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.gms.maps.model.LatLng;

public class ListItemMapLatLngBindingImpl extends LocationBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * -1 marks everything pending until the constructor's invalidateAll replaces it with 0x2.
     */
    private long dirtyFlags = -1;

    public ListItemMapLatLngBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ListItemMapLatLngBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells the base class there are no observable slots; the three views come from the
        // 3-slot array built by mapBindings.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[0]
                , (TextView) bindings[1]
                , (TextView) bindings[2]
        );
        this.container.setTag(null);
        this.primaryText.setTag(null);
        this.secondaryText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any id other than 4 returns false, telling the caller the variable belongs to another
        // binding.
        if (4 == variableId) {
            setLocation((LatLng) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setLocation(LatLng Location) {
        this.location = Location;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that property 4 changed, then schedules the rebind that
        // redraws the texts.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String watchLatitudeJavaLangStringFormat6f = null;
        double watchLatitude = 0.0;
        double watchLongitude = 0.0;
        // Reading the field once keeps latitude and longitude from the same object even if
        // setLocation runs during the pass.
        LatLng watch = location;
        String watchLongitudeJavaLangStringFormat6f = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // A null location falls back to 0.0 for both, shown as "0.000000" in an English
                // locale; a latitude of 51.5 becomes "51.500000".
                if (watch != null) {
                    watchLatitude = watch.latitude;
                    watchLongitude = watch.longitude;
                }
                watchLatitudeJavaLangStringFormat6f = String.format("%.6f", watchLatitude);
                watchLongitudeJavaLangStringFormat6f = String.format("%.6f", watchLongitude);
        }
        // The mask 0x3 covers both the location bit and the full-rebind bit, so either one
        // rewrites both texts.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.primaryText, watchLatitudeJavaLangStringFormat6f);
            TextViewBindingAdapter.setText(this.secondaryText, watchLongitudeJavaLangStringFormat6f);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites with 0x2, which the 0x3 mask in executeBindings includes, so both texts
            // are redrawn.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
