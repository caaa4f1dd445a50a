/*
 * Binds a marker row to a PointMarker (mapModel) and a SurveyPresenter (markerModel). The checkbox
 * mirrors the marker's selected state in both directions, the title shows its description, the
 * subtitle its index, and two detail views its latitude and longitude to six decimals. Setters and
 * observable callbacks each set a bit in mDirtyFlags and request a rebind. executeBindings
 * snapshots and clears those bits, then redraws only the views whose mask matches, as listed in
 * the flag table at the end of the class. A tap on the toggle button goes through ClickHandler to
 * onClick, which passes the current marker to the presenter's onClickEditMapItem.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.maps.model.LatLng;

public class ListItemMapMarkerBindingImpl extends ListItemMapMarkerBinding implements app.callback.ClickHandler.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // variables
    @Nullable
    private final android.view.View.OnClickListener clickListener;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener checkedListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of mapModel.selected
            //         is mapModel.setSelected(a)
            boolean checkedBooleanA1 = selectionBox.isChecked();
            // mapModel != null
            boolean mapModelJavaLangObjectNull = false;
            // mapModel
            app.route.PointMarker mapModel = ListItemMapMarkerBindingImpl.this.mapModel;
            
            

            // Writes the box state back only when a marker is bound; with no marker, a tap changes
            // only the checkbox itself.
            mapModelJavaLangObjectNull = (mapModel) != (null);
            if (mapModelJavaLangObjectNull) {




                mapModel.setSelected(((boolean) checkedBooleanA1));
            }
        }
    };

    public ListItemMapMarkerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven views are mapped into the array, and the private constructor casts them in the
        // order the base class expects.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ListItemMapMarkerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots: 0 holds the presenter and 1 the marker, matching the cases in
        // onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.CheckBox) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.toggleButton.setTag(null);
        this.rootLayout.setTag(null);
        this.selectionBox.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.detailView.setTag(null);
        this.infoView.setTag(null);
        setRootTag(root);
        // Routes toggle-button clicks back to onClick on this binding; executeBindings attaches it
        // on a full rebind.
        clickListener = new app.callback.ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is the full-rebind bit, and every view mask in executeBindings includes it,
                // so this redraws everything and reattaches the listeners.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 7 sets the marker and 22 the presenter; any other id returns false.
        if (7 == variableId) {
            setMapModel((app.route.PointMarker) variable);
        } else if (22 == variableId) {
            setMarkerModel((app.viewmodel.SurveyPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePresenter((app.viewmodel.SurveyPresenter) object, fieldId);
            case 1 :
                return onChangeViewModel((app.route.PointMarker) object, fieldId);
        }
        return false;
    }
    private boolean onChangePresenter(app.viewmodel.SurveyPresenter Presenter, int fieldId) {
        // Only a whole-object change dirties bit 0x1. No view mask in executeBindings includes
        // 0x1, since the presenter is read only in onClick.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(app.route.PointMarker ViewModel, int fieldId) {
        // Each marker property id maps to its own bit. 0 is the whole object (0x2), and 123, 75,
        // 83 and 110 map to 0x4, 0x8, 0x10 and 0x20: selected, index, description and location.
        // Other ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 123) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 75) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 83) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 110) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setMapModel(@Nullable app.route.PointMarker MapModel) {
        // Moves the slot-1 observer to the new marker so its property changes reach
        // onChangeViewModel; a null marker leaves the slot unregistered.
        updateRegistration(1, MapModel);
        this.mapModel = MapModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setMarkerModel(@Nullable app.viewmodel.SurveyPresenter Presenter) {
        // Registers the presenter in slot 0, so its whole-object changes reach onChangePresenter.
        updateRegistration(0, Presenter);
        this.markerModel = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so changes arriving during view updates set fresh
            // bits and cause a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The local copy keeps every read in this pass on one marker even if setMapModel runs
        // meanwhile.
        app.route.PointMarker mapModel = this.mapModel;
        boolean mapModelSelected = false;
        int mapModelIndex = 0;
        java.lang.String mapModelDescription = null;
        java.lang.String xText = null;
        java.lang.String yText = null;

        // 0x7e is every bit but the presenter's. Each read below runs when its property bit, the
        // marker bit 0x2 or the full-rebind bit 0x40 is set; an index change alone (0x8) matches
        // only 0x4a.
        if ((dirtyFlags & 0x7eL) != 0) {

            if ((dirtyFlags & 0x46L) != 0) {
                if (mapModel != null) {
                    // read mapModel.selected
                    mapModelSelected = mapModel.isSelected();
                }
            }
            if ((dirtyFlags & 0x4aL) != 0) {
                if (mapModel != null) {
                    // read mapModel.index
                    mapModelIndex = mapModel.getIndex();
                }
            }
            if ((dirtyFlags & 0x52L) != 0) {
                if (mapModel != null) {
                    // read mapModel.description
                    mapModelDescription = mapModel.getDescription();
                }
            }
            if ((dirtyFlags & 0x62L) != 0) {
                LatLng mapModelLocation = null;
                double yValue = 0.0;
                double xValue = 0.0;

                if (mapModel != null) {
                    // read mapModel.location
                    mapModelLocation = mapModel.getLocation();
                }

                // A null marker or null location leaves both at 0.0, shown as "0.000000" in an
                // English locale. Latitude goes to xText and the detail view, longitude to yText
                // and the info view.
                if (mapModelLocation != null) {
                    yValue = mapModelLocation.longitude;
                    xValue = mapModelLocation.latitude;
                }
                yText = java.lang.String.format("%.6f", yValue);
                xText = java.lang.String.format("%.6f", xValue);
            }
        }
        // The listeners depend on no data, so only a full rebind attaches them.
        if ((dirtyFlags & 0x40L) != 0) {

            this.toggleButton.setOnClickListener(clickListener);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.selectionBox, null, checkedListener);
        }
        if ((dirtyFlags & 0x46L) != 0) {

            // setChecked changes the box only when the value differs. That change fires
            // checkedListener, which writes the same value back to the marker.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.selectionBox, mapModelSelected);
        }
        if ((dirtyFlags & 0x52L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, mapModelDescription);
        }
        if ((dirtyFlags & 0x4aL) != 0) {

            // With no marker, the index stays 0 and the subtitle shows 0.
            app.adapters.ViewBindings.setTextInt(this.subtitleView, mapModelIndex);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.detailView, xText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.infoView, yText);
        }
    }

    // callback impls
    @Override
    public final void onClick(int callbackArg_0, android.view.View callbackArg_1) {
        // localize variables for thread safety
        // presenter
        app.viewmodel.SurveyPresenter markerModel = this.markerModel;
        // mapModel
        app.route.PointMarker mapModel = this.mapModel;
        // presenter != null
        boolean markerModelJavaLangObjectNull = false;



        markerModelJavaLangObjectNull = (markerModel) != (null);
        // With no presenter the click is ignored; when a presenter is bound, the marker is passed
        // to it even if null.
        if (markerModelJavaLangObjectNull) {

            markerModel.onClickEditMapItem(mapModel);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): mapModel
        flag 2 (0x4L): mapModel.selected
        flag 3 (0x8L): mapModel.index
        flag 4 (0x10L): mapModel.description
        flag 5 (0x20L): mapModel.location
        flag 6 (0x40L): null
    flag mapping end*/
}
