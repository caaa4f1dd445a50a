/*
 * Connects the guided-navigation screen's layout to five view models and to two included layouts:
 * a map, bound as mapBinding, and a compass overlay, bound as steeringOverlay. Each setter stores
 * its model, registers for its changes and marks a dirty bit. The next executeBindings pass
 * forwards only the models whose bits are set to the included bindings, then flushes those
 * bindings. All dirty state sits in one bit mask guarded by this object's lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.agi.app.base.R;

public class ActivityGuidedNavigationBindingImpl extends GuidedNavigationBinding {

    /**
     * Slot 0 is the root; slots 1 and 2 receive the map and compass bindings, so bindings[1] and
     * bindings[2] in the constructor are those included layouts and the table holds 3 entries.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"fragment_guided_navigation_map", "fragment_guided_navigation_compass"}, new int[]{1, 2}, new int[]{R.layout.fragment_guided_navigation_map, R.layout.fragment_guided_navigation_compass});
        sViewsWithIds = null;
    }
    // views
    private final LinearLayout root;

    /**
     * mapBindings walks the inflated view tree and fills a 3-entry array (root and the two
     * includes) that the private constructor unpacks.
     */
    public ActivityGuidedNavigationBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityGuidedNavigationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the count of local field ids (0 to 6) that onFieldChange and updateRegistration may
        // use.
        super(bindingComponent, root, 7
            , (app.binding.SteeringOverlayBinding) bindings[2]
            , (app.binding.FragmentMapBindingBase) bindings[1]
            );
        // Marks both includes as children of this binding, so their rebinding is tied to this one.
        setContainedBinding(this.steeringOverlay);
        setContainedBinding(this.mapBinding);
        this.root = (android.widget.LinearLayout) bindings[0];
        // Clears the tag the inflated layout carried before setRootTag attaches this binding to
        // the root view.
        this.root.setTag(null);
        setRootTag(root);
        // Schedules a first full bind, so the includes receive whatever models are set before the
        // first frame.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 7 is set, but every mask in executeBindings includes 0x80, so a full
                // invalidation pushes all five models on the next pass.
                mDirtyFlags = 0x80L;
        }
        // The includes are invalidated too, because executeBindings also flushes them.
        mapBinding.invalidateAll();
        steeringOverlay.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mapBinding.hasPendingBindings()) {
            return true;
        }
        if (steeringOverlay.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            setStatus((app.viewmodel.GpsLoggerViewModel) variable);
        } else if (9 == variableId) {
            setNavModel((app.viewmodel.MapViewModel2) variable);
        } else if (12 == variableId) {
            setTrackModel((app.viewmodel.NmeaViewModel) variable);
        } else if (19 == variableId) {
            setLocation((app.viewmodel.NavSettings) variable);
        } else if (22 == variableId) {
            setFlags((app.viewmodel.MapViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMapModel((app.binding.FragmentMapBindingBase) object, fieldId);
            case 1 :
                return onChangeLocation((app.viewmodel.NavSettings) object, fieldId);
            case 2 :
                return onChangeNavModel((app.viewmodel.MapViewModel2) object, fieldId);
            case 3 :
                return onChangeFlags((app.viewmodel.MapViewModel) object, fieldId);
            case 4 :
                return onChangeStatus((app.viewmodel.GpsLoggerViewModel) object, fieldId);
            case 5 :
                return onChangeTrackModel((app.viewmodel.NmeaViewModel) object, fieldId);
            case 6 :
                return onChangeCompassModel((app.binding.SteeringOverlayBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMapModel(app.binding.FragmentMapBindingBase MapModel, int fieldId) {
        // Only a change reported with field id 0 marks the bit; changes reported under other ids
        // return false and trigger no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLocation(app.viewmodel.NavSettings Location, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNavModel(app.viewmodel.MapViewModel2 NavModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFlags(app.viewmodel.MapViewModel Flags, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStatus(app.viewmodel.GpsLoggerViewModel Status, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTrackModel(app.viewmodel.NmeaViewModel TrackModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCompassModel(app.binding.SteeringOverlayBinding CompassModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setStatus(app.viewmodel.GpsLoggerViewModel Status) {
        // Moves the change listener from the previous model to this one under local id 4, before
        // the model is stored.
        updateRegistration(4, Status);
        this.mStatus = Status;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        // Tells observers of this binding that variable 2 changed; requestRebind then queues
        // executeBindings rather than running it now.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setNavModel(app.viewmodel.MapViewModel2 NavModel) {
        updateRegistration(2, NavModel);
        this.mNavModel = NavModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setTrackModel(app.viewmodel.NmeaViewModel TrackModel) {
        updateRegistration(5, TrackModel);
        this.mTrackModel = TrackModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public void setLocation(app.viewmodel.NavSettings Location) {
        updateRegistration(1, Location);
        this.mLocation = Location;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    public void setFlags(app.viewmodel.MapViewModel Flags) {
        updateRegistration(3, Flags);
        this.mFlags = Flags;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits in one locked step means a setter that runs during this
        // pass sets a fresh bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // location
        app.viewmodel.NavSettings Location = mLocation;
        // navModel
        app.viewmodel.MapViewModel2 NavModel = mNavModel;
        // flags
        app.viewmodel.MapViewModel Flags = mFlags;
        // status
        app.viewmodel.GpsLoggerViewModel Status = mStatus;
        // track
        app.viewmodel.NmeaViewModel Track = mTrackModel;

        // Example: after setStatus alone, dirtyFlags is 0x10; 0x10 & 0x90 is nonzero, so only
        // setFabModel runs, and 0x10 ANDed with 0xa0, 0x82, 0x88 or 0x84 gives 0, so those
        // branches are skipped.
        if ((dirtyFlags & 0x90L) != 0) {

                this.steeringOverlay.setFabModel(Status);
        }
        if ((dirtyFlags & 0xa0L) != 0) {

                this.steeringOverlay.setSteeringModel(Track);
        }
        if ((dirtyFlags & 0x82L) != 0) {

                // The NavSettings model feeds both includes, so one change rebinds the overlay and
                // the map.
                this.steeringOverlay.setSegmentModel(Location);
                this.mapBinding.setLocationModel(Location);
        }
        if ((dirtyFlags & 0x88L) != 0) {

                this.steeringOverlay.setMapModel(Flags);
                this.mapBinding.setControlsModel(Flags);
        }
        if ((dirtyFlags & 0x84L) != 0) {

                this.mapBinding.setLayerModel(NavModel);
        }
        // Flushes the includes now, so the values just handed to them appear in the same pass.
        executeBindingsOn(mapBinding);
        executeBindingsOn(steeringOverlay);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): mapModel
        flag 1 (0x2L): location
        flag 2 (0x4L): navModel
        flag 3 (0x8L): flags
        flag 4 (0x10L): status
        flag 5 (0x20L): track
        flag 6 (0x40L): compassModel
        flag 7 (0x80L): null
    flag mapping end*/
}
