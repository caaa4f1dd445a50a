/*
 * Binds a route-segment row to a LegWaypoint (mapModel) and a SurveyPresenter (segmentModel). The
 * checkbox follows the waypoint's highlighted state both ways, the title shows its description and
 * the subtitle its index. setMapModel, setSegmentModel and the observable callbacks set bits in
 * dirtyFlags and request a rebind, and executeBindings redraws only the views whose mask matches.
 * The flag table beside the field names each bit. A tap on the expand button reaches onClick
 * through ClickHandler, which hands the waypoint to the presenter's onClickEditMapItem.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import app.adapters.ViewBindings;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.callback.ClickHandler;
import app.route.LegWaypoint;
import app.route.RouteMarker;
import app.viewmodel.SurveyPresenter;

public class ListItemMapSegmentBindingImpl extends ListItemMapSegmentBinding implements ClickHandler.ClickCallback {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;

  // views
  private final View.OnClickListener mCallback3;

  // runtime
  private InverseBindingListener toggleListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of model.highlighted
      //         is model.setHighlighted((boolean) newValue)
      boolean modelHighlighted = selectionBox.isChecked();
      // model
      RouteMarker mapModel = ListItemMapSegmentBindingImpl.this.mapModel;
      // model != null
      boolean modelJavaLangObjectNull = false;



      // Writes the box state back only when a waypoint is bound; otherwise only the checkbox
      // itself changes.
      modelJavaLangObjectNull = (mapModel) != (null);
      if (modelJavaLangObjectNull) {


        mapModel.setHighlighted(((boolean) (modelHighlighted)));
      }
    }
  };
  /**
   * -1 keeps every bit pending until the constructor's invalidateAll sets the word to 0x20.
   */
  private long dirtyFlags = -1L;
  /* flag mapping
        flag 0 (0x1L): segmentModel
        flag 1 (0x2L): mapModel
        flag 2 (0x4L): mapModel.highlighted
        flag 3 (0x8L): mapModel.displayIndex
        flag 4 (0x10L): mapModel.description
        flag 5 (0x20L): null
    flag mapping end*/

  public ListItemMapSegmentBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Five views are mapped into the array, and the private constructor casts them in the order
    // the base class expects.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ListItemMapSegmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots: 0 for the presenter and 1 for the waypoint, matching the cases in
        // onFieldChange.
        super(bindingComponent, root, 2
        , (ImageButton) bindings[4]
        , (LinearLayout) bindings[0]
        , (CheckBox) bindings[1]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        );
    this.expandButton.setTag(null);
    this.segmentLayout.setTag(null);
    this.selectionBox.setTag(null);
    this.titleView.setTag(null);
    this.subtitleView.setTag(null);
    setRootTag(root);
    // listeners
    mCallback3 = new ClickHandler(this, 1);
    // Called last so the first pass can attach the click listener created just above.
    invalidateAll();
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 8 sets the waypoint and 22 the presenter; any other id returns false.
        if (8 == variableId) {
            setMapModel((LegWaypoint) variable);
        } else if (22 == variableId) {
            setSegmentModel((SurveyPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onSegmentModelFieldChanged((SurveyPresenter) object, fieldId);
      case 1 :
        return onMapModelFieldChanged((LegWaypoint) object, fieldId);
    }
    return false;
  }
  private boolean onSegmentModelFieldChanged(SurveyPresenter SegmentModel, int fieldId) {
    // Only a whole-object change of the presenter sets 0x1, and no view mask in executeBindings
    // includes that bit.
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          dirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onMapModelFieldChanged(LegWaypoint MapModel, int fieldId) {
    // 0 is the whole waypoint (0x2), and property ids 123, 75 and 83 map to 0x4, 0x8 and 0x10:
    // highlighted, displayIndex and description. Any other id, 110 included, returns false.
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          dirtyFlags |= 0x2L;
        }
        return true;
      }
      case 123: {
        synchronized(this) {
          dirtyFlags |= 0x4L;
        }
        return true;
      }
      case 75: {
        synchronized(this) {
          dirtyFlags |= 0x8L;
        }
        return true;
      }
      case 83: {
        synchronized(this) {
          dirtyFlags |= 0x10L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public void setMapModel(LegWaypoint MapModel) {
    // Moving the slot-1 registration to the new waypoint lets its property changes reach
    // onMapModelFieldChanged.
    updateRegistration(1, MapModel);
    this.mapModel = MapModel;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }
  @Override
  public void setSegmentModel(SurveyPresenter SegmentModel) {
    updateRegistration(0, SegmentModel);
    this.segmentModel = SegmentModel;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(22);
    super.requestRebind();
  }

  @Override
  public final void onClick(int sourceId, View callbackArg_0) {
    // localize variables for thread safety
    // segmentModel
    SurveyPresenter segmentModel = this.segmentModel;
    // mapModel
    LegWaypoint mapModel = this.mapModel;
    // segmentModel != null
    boolean segmentModelJavaLangObjectNull = false;



    // Ignored without a presenter; the waypoint is passed even if it is null.
    segmentModelJavaLangObjectNull = (segmentModel) != (null);
    if (segmentModelJavaLangObjectNull) {


      segmentModel.onClickEditMapItem(mapModel);
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Snapshot and clear under the lock, so changes arriving while views are written start a fresh
    // pass instead of being lost.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    RouteMarker mapModel = this.mapModel;
    boolean mapModelHighlighted = false;
    String mapModelDescription = null;
    int mapModelDisplayIndex = 0;

    // 0x3e covers every bit but the presenter's. A description change alone (0x10) matches only
    // 0x32, so only the title is rewritten.
    if ((dirtyFlags & 0x3eL) != 0) {
      if ((dirtyFlags & 0x26L) != 0) {
        if (mapModel != null) {
          // read mapModel.highlighted
          mapModelHighlighted = mapModel.isHighlighted();
        }
      }
      if ((dirtyFlags & 0x32L) != 0) {
        if (mapModel != null) {
          // read mapModel.description
          mapModelDescription = mapModel.getDescription();
        }
      }
      if ((dirtyFlags & 0x2aL) != 0) {
        // The displayIndex flag is filled from getIndex; with no waypoint it stays 0, and the
        // subtitle shows 0.
        if (mapModel != null) {
          // read mapModel.displayIndex
          mapModelDisplayIndex = mapModel.getIndex();
        }
      }
    }
    // The listeners depend on no data, so only a full rebind attaches them.
    if ((dirtyFlags & 0x20L) != 0) {
        this.expandButton.setOnClickListener(mCallback3);
        CompoundButtonBindingAdapter.setListeners(this.selectionBox, null, toggleListener);
    }
    if ((dirtyFlags & 0x26L) != 0) {
        // setChecked changes the box only when the value differs. That change fires
        // toggleListener, which writes the same value back to the waypoint.
        CompoundButtonBindingAdapter.setChecked(this.selectionBox, mapModelHighlighted);
    }
    if ((dirtyFlags & 0x32L) != 0) {
        TextViewBindingAdapter.setText(this.titleView, mapModelDescription);
    }
    if ((dirtyFlags & 0x2aL) != 0) {
        ViewBindings.setTextInt(this.subtitleView, mapModelDisplayIndex);
    }
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Overwrites with 0x20 because every view mask includes it, so one full pass redraws every
      // view and reattaches the listeners.
      dirtyFlags = 0x20L;
    }
    requestRebind();
  }

}
