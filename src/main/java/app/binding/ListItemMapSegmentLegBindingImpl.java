/*
 * Binds a route leg to a list row that holds two included location rows: the leg's start point
 * goes into the first included binding and its end point into the second. setSegment stores the
 * leg and sets bit 1, and invalidateAll sets bit 2 and also invalidates both child bindings.
 * executeBindings takes the flags and, when either bit is set, pushes start and end (both null
 * when no leg is set) into the children, then makes both children run their own bindings.
 * hasPendingBindings reports work pending here or in either child.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.route.Leg;

import com.agi.app.base.R;
import com.google.android.gms.maps.model.LatLng;

public class ListItemMapSegmentLegBindingImpl extends MapSegmentLegBinding  {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    private final LinearLayout container;
    private final LocationBinding startLatLng;
    private final LocationBinding endLatLng;
    private long dirtyFlags = -1L;

    public ListItemMapSegmentLegBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots are mapped: 0 is the root container, 1 and 2 are the layouts passed to the
        // superclass, and 3 and 4 are the included location bindings.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }

    private ListItemMapSegmentLegBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[2], (LinearLayout) bindings[1]);
        this.legContainer.setTag(null);
        this.legDetails.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.startLatLng = (LocationBinding) bindings[3];
        // Registering each child as a contained binding lets this binding drive it, and
        // executeBindings relies on that to run the child straight after its own work.
        this.setContainedBinding(this.startLatLng);
        this.endLatLng = (LocationBinding) bindings[4];
        this.setContainedBinding(this.endLatLng);
        this.setRootTag(root);
        // invalidateAll replaces the initial -1 with 2 and schedules the first bind.
        this.invalidateAll();
    }

    static {
        includes = new ViewDataBinding.IncludedLayouts(5);
        // Slot 1 includes a location row whose binding lands in slot 3 (the start) and slot 2
        // includes one landing in slot 4 (the end), so the start sits inside legDetails and the
        // end inside legContainer.
        ListItemMapSegmentLegBindingImpl.includes.setIncludes(1, new String[]{"list_item_map_lat_lng"}, new int[]{3}, new int[]{R.layout.list_item_map_lat_lng});
        ListItemMapSegmentLegBindingImpl.includes.setIncludes(2, new String[]{"list_item_map_lat_lng"}, new int[]{4}, new int[]{R.layout.list_item_map_lat_lng});
        viewsWithIds = null;
    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (5 == variableId) {
            setSegment((Leg) variable);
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
    public void setSegment(Leg segment) {
        this.segment = segment;
        // The flag write is locked because executeBindings reads and clears the same field under
        // the same monitor.
        synchronized(this) {
            this.dirtyFlags |= 1;
        }

        this.notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        LatLng startLatLng = null;
        LatLng endLatLng = null;

        Leg seg = this.segment;

        // Mask 3 covers the segment bit (1) and the full-invalidate bit (2). With a null leg both
        // locations stay null, so the children are cleared instead of keeping the previous leg's
        // points.
        if(((dirtyFlags & 3) != 0) && seg != null) {
            startLatLng = seg.getStart();
            endLatLng = seg.getEnd();
        }

        if((dirtyFlags & 3) != 0) {
            this.startLatLng.setLocation(startLatLng);
            this.endLatLng.setLocation(endLatLng);
        }

        // The children run on every pass, even when nothing here was dirty, so their own pending
        // changes are flushed too.
        ViewDataBinding.executeBindingsOn(this.startLatLng);
        ViewDataBinding.executeBindingsOn(this.endLatLng);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(this.dirtyFlags != 0) {
                return true;
            }
        }

        if(this.startLatLng.hasPendingBindings()) {
            return true;
        }

        if(this.endLatLng.hasPendingBindings()) {
            return true;
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs, so a pending segment bit is replaced, but bit 2 alone
            // already passes the mask-3 test in executeBindings.
            this.dirtyFlags = 2;
        }

        this.startLatLng.invalidateAll();
        this.endLatLng.invalidateAll();
        this.requestRebind();
    }
}
