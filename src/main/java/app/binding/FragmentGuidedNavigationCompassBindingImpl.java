/*
 * Binds a guided-navigation compass screen to five view models: a map model, a playback settings
 * model, a navigation-settings model, an NMEA model and a GPS-logger model. Each setter and each
 * observed property sets a bit in mDirtyFlags and asks for a rebind. executeBindings then takes
 * and clears those bits, reads only the values whose bits are set, and pushes them into the
 * switches, text views, path overlay, steering views and included dashboard panel. Switch clicks
 * return through onClick to the models by source id, and the inverse listeners copy a switch's
 * checked state back into an ObservableBoolean. NavClickListener gives both zoom buttons the same
 * click listener.
 */
package app.binding;

import agi.framework.views.PathOverlayView;
import agi.framework.views.SteeringView;
import agi.framework.views.SteeringViewArrows;
import agi.framework.views.fab.FloatingActionButton;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.adapters.ViewBindings;
import app.callback.ClickHandler;
import app.measure.ColorChoice;
import app.route.Course;
import app.route.RouteMarker;
import app.viewmodel.GpsLoggerViewModel;
import app.viewmodel.MapViewModel;
import app.viewmodel.NavSettings;
import app.viewmodel.NmeaViewModel;
import app.viewmodel.PlaybackViewModel;

import com.agi.app.base.R;
import com.google.android.gms.maps.model.LatLng;

/**
 *  Guided Navigation Dashboard Layout Binding class.
 */
public class FragmentGuidedNavigationCompassBindingImpl extends SteeringOverlayBinding
  implements ClickHandler.ClickCallback {

  // Binding Inclusions
  private static final ViewDataBinding.IncludedLayouts sIncludes =
    new ViewDataBinding.IncludedLayouts(32);

  // Binding View Cache
  private static final SparseIntArray sViewsWithIds;

  // Click Listeners
  private NavClickListener mNavClickListener;

  // Binding Inline Listeners
  private InverseBindingListener mMainSwitchListener = new InverseBindingListener() {
    // Runs when modeSwitch's checked state changes, once executeBindings has attached this
    // listener under the 0x10000000 bit. It writes the new state into showInfoPanel, which is the
    // field whose value modeSwitch displays.
    @Override
    public void onChange() {
      // Sync the Binding ViewModel value when the value changes within the Model View.
      boolean isChecked = modeSwitch.isChecked();
      // The model is read into a local once, so a concurrent setMapModel cannot swap it between
      // the null check and the write. With no model or no field, the change is dropped.
      final MapViewModel viewModel = mMapModel;
      if ((viewModel != null)) {
        final ObservableBoolean showInfoPanel = viewModel.showInfoPanel;
        if ((showInfoPanel != null)) {
          showInfoPanel.set(isChecked);
        }
      }
    }
  };

  // Binding Inline Listeners
  private InverseBindingListener mSecondSwitchListener = new InverseBindingListener() {
    // Copies gridSwitch's checked state into routeActive. This is the reverse of the binding that
    // checks gridSwitch from routeActive when bit 0x800 is set.
    @Override
    public void onChange() {
      // Sync the Binding ViewModel value when the value changes within the Model View.
      boolean isChecked = gridSwitch.isChecked();
      final MapViewModel viewModel = mMapModel;
      if ((viewModel != null)) {
        final ObservableBoolean routeActive = viewModel.routeActive;
        if ((routeActive != null)) {
          routeActive.set(isChecked);
        }
      }
    }
  };

  // Binding Inline Listeners
  private InverseBindingListener mThirdSwitchListener = new InverseBindingListener() {
    // Copies trailSwitch's checked state into followSelection, the field that observer slot 2
    // watches.
    @Override
    public void onChange() {
      // Sync the Binding ViewModel value when the value changes within the Model View.
      boolean isChecked = trailSwitch.isChecked();
      final MapViewModel viewModel = mMapModel;
      if ((viewModel != null)) {
        final ObservableBoolean followSelection = viewModel.followSelection;
        if ((followSelection != null)) {
          followSelection.set(isChecked);
        }
      }
    }
  };

  // Binding Inline Listeners
  private InverseBindingListener mFourthSwitchListener = new InverseBindingListener() {
    // Copies northUpSwitch's checked state into mapItemsVisible, the field that observer slot 8
    // watches.
    @Override
    public void onChange() {
      // Sync the Binding ViewModel value when the value changes within the Model View.
      boolean isChecked = northUpSwitch.isChecked();
      final MapViewModel viewModel = mMapModel;
      if ((viewModel != null)) {
        final ObservableBoolean mapItemsVisible = viewModel.mapItemsVisible;
        if ((mapItemsVisible != null)) {
          mapItemsVisible.set(isChecked);
        }
      }
    }
  };

  // Binding Inline Listeners
  private InverseBindingListener mFifthSwitchListener = new InverseBindingListener() {
    // Copies lockSwitch's checked state into autoRecalculate, the field that observer slot 7
    // watches.
    @Override
    public void onChange() {
      // Sync the Binding ViewModel value when the value changes within the Model View.
      boolean isChecked = lockSwitch.isChecked();
      final MapViewModel viewModel = mMapModel;
      if ((viewModel != null)) {
        final ObservableBoolean autoRecalculate = viewModel.autoRecalculate;
        if ((autoRecalculate != null)) {
          autoRecalculate.set(isChecked);
        }
      }
    }
  };

  // Observable & Two-way Binding Fields
  private long mDirtyFlags = -1L;

  // Binding View ID Fields
  private final ConstraintLayout mLayoutTop;
  /**
   * Root of the layout is binding index 0; these two are indexes 1 and 3. executeBindings gives
   * the middle layout the map visibility and the bottom layout the steering visibility, so exactly
   * one of the two is visible at a time.
   */
  private final ConstraintLayout mLayoutMiddle;
  private final ConstraintLayout mLayoutBottom;

  // Binding Click Handlers
  private final View.OnClickListener mCallback6;
  /**
   * The number in each callback is the sourceId passed to onClick. executeBindings
   * attaches 5 to modeSwitch, 2 to gridSwitch, 1 to trailSwitch, 4 to northUpSwitch, 7 to
   * nightSwitch, 6 to followSwitch and 3 to lockSwitch.
   */
  private final View.OnClickListener mCallback2;
  /**
   * Each handler is a ClickHandler that calls back into this class's onClick(int, View) with its
   * fixed id.
   */
  private final View.OnClickListener mCallback5;
  private final View.OnClickListener mCallback1;
  private final View.OnClickListener mCallback4;
  private final View.OnClickListener mCallback7;
  private final View.OnClickListener mCallback3;

  // @formatter:off
  static {
    // Tells mapBindings that the view at index 0 includes guided_navigation_dashboard, and that
    // the nested binding goes into index 19. The constructor casts that slot to TextGridBinding.
    sIncludes.setIncludes(
      0,
      new String[]{"guided_navigation_dashboard"},
      new int[]{19},
      new int[]{R.layout.guided_navigation_dashboard});

    // Views with an id but no binding expression are stored at indexes 20 to 31. Together with
    // indexes 0 to 19 this fills the 32 slots passed to mapBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.guidelineVerticalCenter45, 20);
    sViewsWithIds.put(R.id.guidelineVerticalCenter55, 21);
    sViewsWithIds.put(R.id.guidelineTop, 22);
    sViewsWithIds.put(R.id.guidelineMiddle, 23);
    sViewsWithIds.put(R.id.guidelineBottom, 24);
    sViewsWithIds.put(R.id.guidelineBelowBottom, 25);
    sViewsWithIds.put(R.id.boat_view, 26);
    sViewsWithIds.put(R.id.compass_view, 27);
    sViewsWithIds.put(R.id.external_gps_accuracy_label, 28);
    sViewsWithIds.put(R.id.android_gps_accuracy_label, 29);
    sViewsWithIds.put(R.id.target_heading_label, 30);
    sViewsWithIds.put(R.id.current_heading_label, 31);
  }
  // @formatter:on

  /**
   * Navigation and View Binding Constructor.
   *
   * @param viewBinding DataBinding Binding Component to reference this view.
   * @param rootView    Root view of the layout.
   */
  public FragmentGuidedNavigationCompassBindingImpl(final DataBindingComponent viewBinding, final View rootView) {
    // mapBindings walks rootView and returns an array of 32 entries indexed by binding index. The
    // private constructor then casts each entry to its view type.
    this(viewBinding, rootView, mapBindings(viewBinding, rootView, 32, sIncludes, sViewsWithIds));
  }

  /**
   * Private binding relationship between Bindable fields and their ViewModels.
   *
   * @param bindingComponent Layout databinding component to refer to this view.
   * @param viewRoot         View Root component.
   * @param bindings         Views found in the layout, by binding index.
   */
  private FragmentGuidedNavigationCompassBindingImpl(final DataBindingComponent bindingComponent,
                                           final View viewRoot, final Object[] bindings) {

    // The 15 is the number of observer slots (0 to 14) used by updateRegistration and
    // onFieldChange. The casts must line up with the indexes from the layout and sViewsWithIds, or
    // construction throws ClassCastException.
    super(bindingComponent, viewRoot, 15,
      // @formatter:off
      (TextView) bindings[29],          // android_gps_accuracy_label
      (TextView) bindings[15],
      (ImageView) bindings[26],         // boat_view
      (FloatingActionButton) bindings[10],
      (FloatingActionButton) bindings[11],
      (ImageView) bindings[27],         // compass_view
      (TextView) bindings[31],          // current_heading_label
      (TextView) bindings[17],
      (TextView) bindings[28],          // external_gps_accuracy_label
      (TextView) bindings[13],
      (Switch) bindings[9],
      (Guideline) bindings[25],         // guidelineBelowBottom
      (Guideline) bindings[24],         // guidelineBottom
      (Guideline) bindings[23],         // guidelineMiddle
      (Guideline) bindings[22],         // guidelineTop
      (Guideline) bindings[20],         // guidelineVerticalCenter45
      (Guideline) bindings[21],         // guidelineVerticalCenter55
      (TextGridBinding) bindings[19],   // included guided_navigation_dashboard
      (PathOverlayView) bindings[2],
      (Switch) bindings[6],
      (Switch) bindings[5],
      (Switch) bindings[8],
      (Switch) bindings[14],
      (Switch) bindings[12],
      (SteeringView) bindings[4],
      (SteeringViewArrows) bindings[18],
      (TextView) bindings[30],          // target_heading_label
      (TextView) bindings[16],
      (Switch) bindings[7]
      // @formatter:on
    );

    // @formatter:off
    speedText.setTag(null);
    // Clearing the tags removes the binding markers that the layout left on these views.
    zoomInButton.setTag(null);
    zoomOutButton.setTag(null);
    subtitleText.setTag(null);
    unitsText.setTag(null);
    modeSwitch.setTag(null);
    // The three ConstraintLayouts are held only by this class, because the superclass constructor
    // receives no references to them.
    mLayoutTop = (ConstraintLayout) bindings[0];
    mLayoutTop.setTag(null);
    mLayoutMiddle = (ConstraintLayout) bindings[1];
    mLayoutMiddle.setTag(null);
    mLayoutBottom = (ConstraintLayout) bindings[3];
    mLayoutBottom.setTag(null);
    // Registering the included binding as contained is what lets executeBindingsOn and
    // hasPendingBindings reach into it.
    setContainedBinding(includedPanel);
    pathOverlay.setTag(null);
    gridSwitch.setTag(null);
    trailSwitch.setTag(null);
    northUpSwitch.setTag(null);
    nightSwitch.setTag(null);
    followSwitch.setTag(null);
    steeringView.setTag(null);
    steeringArrows.setTag(null);
    endText.setTag(null);
    lockSwitch.setTag(null);

    // Attaching this binding to the root view as its tag lets the framework find the binding from
    // that view.
    setRootTag(viewRoot);

    // Listeners
    mCallback6 = new ClickHandler(this, 6);
    // Source ids 1 to 7 each match one case in onClick. Changing an id here without changing that
    // switch would route clicks to the wrong model action.
    mCallback2 = new ClickHandler(this, 2);
    mCallback5 = new ClickHandler(this, 5);
    mCallback1 = new ClickHandler(this, 1);
    mCallback4 = new ClickHandler(this, 4);
    mCallback7 = new ClickHandler(this, 7);
    mCallback3 = new ClickHandler(this, 3);

    // Invalidate all Binding Changes at Init
    invalidateAll();

  }   // End of the Layout Navigation Binding Constructor.
  // @formatter:on

  private boolean onChangeFabModel(GpsLoggerViewModel viewModel, int fieldId) {
    // Slot 14 holds the GPS-logger model. Only the whole-object notification (field id 0) marks
    // bit 0x4000, which re-reads both logger switches.
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x4000L;
        return true;
      }
    }
    return false;
  }

  /**
   * Slot 3 holds locationRequested. Bit 0x8 refreshes nightSwitch's checked state through mask
   * 0x10004008.
   */
  private boolean onChangeFabLocationRequest(ObservableBoolean value, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x8L;
        return true;
      }
    }
    return false;
  }

  /**
   * Slot 12 holds the logging field. Bit 0x1000 refreshes followSwitch's checked state through
   * mask 0x10005000.
   */
  private boolean onChangeFabLocationUpdate(ObservableBoolean value, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x1000L;
        return true;
      }
    }
    return false;
  }

  /**
   * Slot 9 holds the NMEA model. Bit 0x200 makes executeBindings hand that model to the included
   * panel again.
   */
  private boolean onChangeNmeaViewModel(NmeaViewModel viewModel, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x200L;
        return true;
      }
    }
    return false;
  }

  /**
   * Slot 10 expects the included TextGridBinding. A whole-object change marks bit 0x400.
   */
  private boolean onChangeShowDirections(TextGridBinding binding, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x400L;
        return true;
      }
    }
    return false;
  }

  /**
   * Slot 4 holds the playback model. Field id 0 marks 0x10; field 129 marks 0x1000000. Both fall
   * inside mask 0x11000010, which recomputes whether the two logger switches are enabled.
   */
  private boolean onChangeSteeringState(PlaybackViewModel viewModel, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x10L;
        return true;
      }
    }
    // A property-specific change sets only its own bit, so executeBindings re-reads just the
    // values that depend on it.
    if (fieldId == 129) {
      synchronized (this) {
        mDirtyFlags |= 0x1000000L;
        return true;
      }
    }
    return false;
  }

  /**
   * Slot 5 holds the navigation settings model. Each of its three colour properties has its own
   * bit: 39 marks 0x2000000 for the course colour, 144 marks 0x4000000 for the travel colour and
   * 101 marks 0x8000000 for the pointer colour. A whole-object change marks 0x20, which refreshes
   * all three.
   */
  private boolean onChangeSegmentService(NavSettings viewModel, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x20L;
        return true;
      }
    }
    // For example, a field-39 change sets 0x2000000. Mask 0x1e000020 then opens the colour block,
    // and only 0x12000020 matches, so only getCourseColor is read and passed to
    // pathOverlay.setCourseColor.
    if (fieldId == 39) {
      synchronized (this) {
        mDirtyFlags |= 0x2000000L;
        return true;
      }
    }
    if (fieldId == 144) {
      synchronized (this) {
        mDirtyFlags |= 0x4000000L;
        return true;
      }
    }
    if (fieldId == 101) {
      synchronized (this) {
        mDirtyFlags |= 0x8000000L;
        return true;
      }
    }
    return false;
  }

  /**
   * Slot 0 holds the map model. Field id 0 marks 0x1, which is part of almost every map-derived
   * mask, so a whole-object change refreshes all map-bound views. Each other field id marks the
   * one bit its getter depends on.
   */
  private boolean onChangeViewModelFlags(MapViewModel viewModel, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
        return true;
      }
    }
    if (fieldId == 68) {
      synchronized (this) {
        mDirtyFlags |= 0x8000L;
        return true;
      }
    }
    if (fieldId == 143) {
      synchronized (this) {
        mDirtyFlags |= 0x10000L;
        return true;
      }
    }
    // Field 43 sets two bits, 0x20000 and 0x400000, so one change refreshes both the heading on
    // the overlay and the target-heading text. Field 44 sets only the latter.
    if (fieldId == 43) {
      synchronized (this) {
        mDirtyFlags |= 0x420000L;
        return true;
      }
    }
    if (fieldId == 45) {
      synchronized (this) {
        mDirtyFlags |= 0x40000L;
        return true;
      }
    }
    if (fieldId == 46) {
      synchronized (this) {
        mDirtyFlags |= 0x2000L;
        return true;
      }
    }
    if (fieldId == 135) {
      synchronized (this) {
        mDirtyFlags |= 0x80000L;
        return true;
      }
    }
    if (fieldId == 67) {
      synchronized (this) {
        mDirtyFlags |= 0x100000L;
        return true;
      }
    }
    if (fieldId == 140) {
      synchronized (this) {
        mDirtyFlags |= 0x200000L;
        return true;
      }
    }
    // Fields 139 and 140 both mark 0x200000, so either one re-reads the remaining-distance text.
    if (fieldId == 139) {
      synchronized (this) {
        mDirtyFlags |= 0x200000L;
        return true;
      }
    }
    if (fieldId == 44) {
      synchronized (this) {
        mDirtyFlags |= 0x400000L;
        return true;
      }
    }
    return false;
  }

  /**
   * Slot 13 holds whichever selected map item executeBindings last registered. Bit 0x2000 re-reads
   * it and passes it to pathOverlay.setTargetMapItem.
   */
  private boolean onChangeOverlay(RouteMarker marker, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x2000L;
        return true;
      }
    }
    return false;
  }

  /**
   * Slot 1 holds mapModel.mapOverlayVisible, and bit 0x2 recomputes every visibility value.
   */
  private boolean onChangeAutoTrack(ObservableBoolean value, int fieldId) {
    // Only field id 0 is handled: an ObservableBoolean reports changes to its single value that
    // way.
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x2L;
        return true;
      }
    }
    return false;
  }

  /**
   * Slot 7 holds autoRecalculate. Bit 0x80 refreshes lockSwitch's checked state.
   */
  private boolean onChangeUpdateGridLines(ObservableBoolean value, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x80L;
        return true;
      }
    }
    return false;
  }

  /**
   * Slot 6 holds showInfoPanel. Bit 0x40 refreshes modeSwitch's checked state.
   */
  private boolean onChangeShowNavigationInfo(ObservableBoolean value, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x40L;
        return true;
      }
    }
    return false;
  }

  /**
   * Slot 11 holds routeActive. Bit 0x800 refreshes gridSwitch's checked state.
   */
  private boolean onChangeZoomLevel(ObservableBoolean value, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x800L;
        return true;
      }
    }
    return false;
  }

  /**
   * Slot 2 holds followSelection. Bit 0x4 refreshes trailSwitch's checked state.
   */
  private boolean onChangeDirection(ObservableBoolean value, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x4L;
        return true;
      }
    }
    return false;
  }

  /**
   * Slot 8 holds mapItemsVisible. Bit 0x100 refreshes northUpSwitch's checked state.
   */
  private boolean onChangeShowMapItems(ObservableBoolean value, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x100L;
        return true;
      }
    }
    return false;
  }

    /**
     * Generic entry point that maps a variable id to its typed setter. The ids are the same ones
     * each setter passes to notifyPropertyChanged.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // A variable of the wrong type for its id throws ClassCastException here rather than being
        // ignored.
        if (2 == variableId) {
            setFabModel((GpsLoggerViewModel) variable);
        } else if (12 == variableId) {
            setSteeringModel((NmeaViewModel) variable);
        } else if (18 == variableId) {
            setSettingsPanelModel((PlaybackViewModel) variable);
        } else if (19 == variableId) {
            setSegmentModel((NavSettings) variable);
        } else if (22 == variableId) {
            setMapModel((MapViewModel) variable);
        } else {
            // Ids this layout does not declare return false, so the caller knows the variable was
            // not accepted.
            variableSet = false;
        }
        return variableSet;
    }

  /**
   * Called by the framework when an object registered in observer slot localFieldId reports a
   * change to property fieldId. Returning true marks the binding dirty and schedules
   * executeBindings.
   */
  @Override
  protected boolean onFieldChange(
    int localFieldId, final Object object, int fieldId) {

    // The slot number must match the one used in updateRegistration for the same object. For
    // example, slot 1 is registered at the map-visibility read and cast back here as
    // ObservableBoolean.
    switch (localFieldId) {
      case 0: {
        return onChangeViewModelFlags((MapViewModel) object, fieldId);
      }

      case 1: {
        return onChangeAutoTrack((ObservableBoolean) object, fieldId);
      }

      case 2: {
        return onChangeDirection((ObservableBoolean) object, fieldId);
      }

      case 3: {
        return onChangeFabLocationRequest((ObservableBoolean) object, fieldId);
      }

      case 4: {
        return onChangeSteeringState((PlaybackViewModel) object, fieldId);
      }

      case 5: {
        return onChangeSegmentService((NavSettings) object, fieldId);
      }

      case 6: {
        return onChangeShowNavigationInfo((ObservableBoolean) object, fieldId);
      }

      case 7: {
        return onChangeUpdateGridLines((ObservableBoolean) object, fieldId);
      }

      case 8: {
        return onChangeShowMapItems((ObservableBoolean) object, fieldId);
      }

      case 9: {
        return onChangeNmeaViewModel((NmeaViewModel) object, fieldId);
      }

      case 10: {
        return onChangeShowDirections((TextGridBinding) object, fieldId);
      }

      case 11: {
        return onChangeZoomLevel((ObservableBoolean) object, fieldId);
      }

      case 12: {
        return onChangeFabLocationUpdate((ObservableBoolean) object, fieldId);
      }

      case 13: {
        return onChangeOverlay((RouteMarker) object, fieldId);
      }

      case 14: {
        return onChangeFabModel((GpsLoggerViewModel) object, fieldId);
      }

      // Slots outside 0 to 14 return false, so no rebind is requested.
      default:
        return false;
    }
  }

  /**
   * Every setter follows the same order. It moves the observer slot to the new object, stores the
   * field, marks its dirty bit under the lock, notifies listeners of the variable, then schedules
   * a rebind.
   */
  @Override
  public void setFabModel(GpsLoggerViewModel viewModel) {
    // @formatter:off

    // Update Reference
    updateRegistration(14, viewModel);

    // Update Instance Field
    mFabModel = viewModel;
    // Bit 0x4000 lies inside mask 0x10005008, so both logger switches re-read their states from
    // the new model.
    synchronized (this) {
      mDirtyFlags |= 0x4000L;
    }

    // Trigger Change Notification
    notifyPropertyChanged(2);

    // Request Databinding Update
    super.requestRebind();
  }

  /**
   * Slot 9 and bit 0x200 only feed the included panel's second view model.
   */
  @Override
  public void setSteeringModel(NmeaViewModel viewModel) {
    // @formatter:off

    // Update Reference.
    updateRegistration(9, viewModel);

    // Update Field.
    this.mSteeringModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x200L;
    }

    // Trigger Change Notification of the update.
    notifyPropertyChanged(12);

    // Request the Databinding Update.
    super.requestRebind();
  }

  /**
   * Bit 0x10 lies inside mask 0x11000010, so the enabled state of nightSwitch and followSwitch is
   * recomputed from the new model's looping flag.
   */
  @Override
  public void setSettingsPanelModel(PlaybackViewModel viewModel) {
    // @formatter:off

    // Update Reference.
    this.updateRegistration(4, viewModel);

    // Update Field Dependency.
    this.mSettingsModel = viewModel;
    synchronized (this) {
      this.mDirtyFlags |= 0x10L;
    }

    // Trigger Change Notification about the Update.
    notifyPropertyChanged(18);

    // Request the Databinding refresh
    super.requestRebind();
  }

  /**
   * Bit 0x20 lies inside every colour mask, so all three overlay colours are re-read.
   */
  @Override
  public void setSegmentModel(NavSettings viewModel) {
    // @formatter:off

    // Update Reference.
    this.updateRegistration(5, viewModel);

    // Update Field.
    this.mSegmentModel = viewModel;
    synchronized (this) {
      this.mDirtyFlags |= 0x20L;
    }

    // Trigger change notice.
    notifyPropertyChanged(19);

    // Request re-bind.
    super.requestRebind();
  }

  /**
   * Set the MapViewModel backing for this FragmentGuidedNavigationCompassBindingImpl.
   *
   * @param viewModel the requested view model.
   */
  @Override
  public void setMapModel(MapViewModel viewModel) {
    // @formatter:off

    // Update Reference.
    updateRegistration(0, viewModel);

    // Update Field VM.
    this.mMapModel = viewModel;
    // Bit 0x1 appears in every map-derived mask. After a model swap, every map value is read again
    // and every ObservableBoolean slot is re-registered on the new model's fields.
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }

    // Notify Partial Change
    notifyPropertyChanged(22);
    // Rebind Attempt for View.
    super.requestRebind();
  }

  /**
   * Dispatches the click callbacks registered on the switches by their source id.
   */
  @Override
  public final void onClick(int sourceId, View callbackArg) {
    // Source ids come from the ClickHandler instances built in the constructor. Ids 1 to 5 act on
    // the map model; 6 and 7 act on the GPS-logger model.
    switch (sourceId) {
      case 1: {
        // A click before the matching model is set does nothing, because the model is checked for
        // null first.
        final MapViewModel mapModel = mMapModel;
        if (mapModel != null) {
          mapModel.onToggleFollowSelection();
        }
        break;
      }
      case 2: {
        final MapViewModel mapModel = mMapModel;
        if (mapModel != null) {
          mapModel.onToggleRouteActive();
        }
        break;
      }
      case 3: {
        final MapViewModel mapModel = mMapModel;
        if (mapModel != null) {
          mapModel.onToggleAutoRecalculate();
        }
        break;
      }
      case 4: {
        final MapViewModel mapModel = mMapModel;
        if (mapModel != null) {
          mapModel.onToggleMapItemsVisible();
        }
        break;
      }
      case 5: {
        final MapViewModel mapModel = mMapModel;
        if (mapModel != null) {
          mapModel.onToggleShowInfoPanel();
        }
        break;
      }
      // Id 6 belongs to followSwitch, whose checked state is bound to the logger's logging field.
      case 6: {
        final GpsLoggerViewModel gpsLoggerService = mFabModel;
        if (gpsLoggerService != null) {
          gpsLoggerService.toggleLogging();
        }
        break;
      }
      // Id 7 belongs to nightSwitch, whose checked state is bound to locationRequested.
      case 7: {
        final GpsLoggerViewModel gpsLoggerService = mFabModel;
        if (gpsLoggerService != null) {
          gpsLoggerService.toggleLocationUpdates();
        }
        break;
      }
      default:
        break;
    }
  }

  /**
   * Applies pending changes in one pass. The dirty bits are taken and cleared under the lock.
   * Values are computed only for the groups whose mask intersects those bits, and then only the
   * matching views are written. Every mask includes 0x10000000, the bit invalidateAll sets, so a
   * full invalidation rebuilds everything, including the one-time listener wiring.
   */
  @Override
  protected void executeBindings() {
    long dirtyFlags;

    // Determine the binding state for the View.
    synchronized (this) {
      // Clearing inside the same lock means any change reported while the views are being updated
      // sets fresh bits, and those bits trigger another pass rather than being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }

    // Fetch the ViewModel instances from the View - convenience references for re-bind operations.
    final MapViewModel mapModel = mMapModel;
    // The models are copied into locals so the whole pass sees one consistent set even if a setter
    // runs at the same time.
    final PlaybackViewModel settingsModel = mSettingsModel;
    final NavSettings segmentModel = mSegmentModel;
    final NmeaViewModel nmeaViewModel = mSteeringModel;
    final GpsLoggerViewModel gpsLoggerService = mFabModel;

    // Given an initial value because it is assigned only when mask 0x10008001 matches and a map
    // model exists; otherwise the views receive 0.0.
    double gpsAccuracy = 0.0;
    boolean showInfoPanelChecked;
    String remainingDistanceText;
    LatLng coordinate;
    Course courseValue;
    RouteMarker routeMarker;
    boolean routeActiveChecked;
    NavClickListener navClickListener;
    String targetHeadingText;
    double travelDistance;
    boolean autoRecalculateChecked;
    boolean mapItemsVisibleChecked;
    boolean followSelectionChecked;
    int mapVisibility;
    int arrowsVisibility;
    int steeringVisibility;
    float heading;
    float steeringAngle;

    // Values read from the map view model.
    if ((dirtyFlags & 0x10ffa9c7L) != 0L) {
      // If there is no map model, the branch falls back to null or zero. The matching view is then
      // cleared rather than left showing old data.
      if ((dirtyFlags & 0x10010001L) != 0L && mapModel != null) {
        courseValue = mapModel.getCourse();
      } else {
        courseValue = null;
      }

      if ((dirtyFlags & 0x10400001L) != 0L && mapModel != null) {
        targetHeadingText = mapModel.getTargetHeadingText();
      } else {
        targetHeadingText = null;
      }


      // The visibility group runs on bit 0x1 (model swap), 0x2 (mapOverlayVisible changed) or the
      // full-invalidate bit. The same mask guards the place where the values are applied.
      long mapVisibleFlags = dirtyFlags & 0x10000003L;
      if (mapVisibleFlags != 0L) {
        final ObservableBoolean mapVisible;
        if (mapModel != null) {
          mapVisible = mapModel.mapOverlayVisible;
        } else {
          mapVisible = null;
        }
        // Registering again on every pass moves slot 1 to the current model's field. After a model
        // swap, changes on the old field stop marking this binding dirty.
        updateRegistration(1, mapVisible);
        boolean isMapVisible;
        if (mapVisible != null) {
          isMapVisible = mapVisible.get();
        } else {
          isMapVisible = false;
        }
        if (mapVisibleFlags != 0L) {
          if (isMapVisible) {
            dirtyFlags = dirtyFlags | 0x40000000L | 0x100000000L | 0x400000000L;
          } else {
            dirtyFlags = dirtyFlags | 0x20000000L | 0x80000000L | 0x200000000L;
          }
        }
        // A visible map shows the middle layout and zoom-in button and hides the bottom layout,
        // zoom-out button and steering view; a hidden map does the reverse. The arrows stay
        // invisible either way.
        arrowsVisibility = View.INVISIBLE;
        if (isMapVisible) {
          steeringVisibility = View.INVISIBLE;
        } else {
          steeringVisibility = View.VISIBLE;
        }
        if (isMapVisible) {
          mapVisibility = View.VISIBLE;
        } else {
          mapVisibility = View.INVISIBLE;
        }
      } else {
        // These zeros are never applied, because the visibility views are written only under the
        // same 0x10000003 mask that skips this branch.
        mapVisibility = 0;
        arrowsVisibility = 0;
        steeringVisibility = 0;
      }

      // Bit 0x4 (followSelection changed) or 0x1 (new model) re-reads the field and re-registers
      // slot 2. The result sets trailSwitch.
      if ((dirtyFlags & 0x10000005L) != 0L) {
        final ObservableBoolean followSelection;
        if (mapModel != null) {
          followSelection = mapModel.followSelection;
        } else {
          followSelection = null;
        }
        // A null field still goes through updateRegistration, which drops any observer left in
        // slot 2.
        updateRegistration(2, followSelection);
        if (followSelection != null) {
          followSelectionChecked = followSelection.get();
        } else {
          followSelectionChecked = false;
        }
      } else {
        followSelectionChecked = false;
      }

      // Bit 0x100000 comes from map field 67. The distance is written to speedText.
      if ((dirtyFlags & 0x10100001L) != 0L && mapModel != null) {
        travelDistance = mapModel.getTravelDistance();
      } else {
        travelDistance = 0.0;
      }

      // Bit 0x8000 comes from map field 68. The same value goes to unitsText and to the overlay's
      // GPS accuracy.
      if ((dirtyFlags & 0x10008001L) != 0L && mapModel != null) {
        gpsAccuracy = mapModel.getGpsAccuracy();
      }

      if ((dirtyFlags & 0x10000041L) != 0L) {
        final ObservableBoolean showInfoPanel;
        if (mapModel != null) {
          showInfoPanel = mapModel.showInfoPanel;
        } else {
          showInfoPanel = null;
        }
        updateRegistration(6, showInfoPanel);
        if (showInfoPanel != null) {
          showInfoPanelChecked = showInfoPanel.get();
        } else {
          showInfoPanelChecked = false;
        }
      } else {
        showInfoPanelChecked = false;
      }

      if ((dirtyFlags & 0x10000081L) != 0L) {
        final ObservableBoolean autoRecalculate;
        if (mapModel != null) {
          autoRecalculate = mapModel.autoRecalculate;
        } else {
          autoRecalculate = null;
        }
        updateRegistration(7, autoRecalculate);
        if (autoRecalculate != null) {
          autoRecalculateChecked = autoRecalculate.get();
        } else {
          autoRecalculateChecked = false;
        }
      } else {
        autoRecalculateChecked = false;
      }

      if ((dirtyFlags & 0x10000101L) != 0L) {
        final ObservableBoolean mapItemsVisible;
        if (mapModel != null) {
          mapItemsVisible = mapModel.mapItemsVisible;
        } else {
          mapItemsVisible = null;
        }
        updateRegistration(8, mapItemsVisible);
        if (mapItemsVisible != null) {
          mapItemsVisibleChecked = mapItemsVisible.get();
        } else {
          mapItemsVisibleChecked = false;
        }
      } else {
        mapItemsVisibleChecked = false;
      }

      // Bit 0x80000 (field 135) feeds the same angle to both the steering view and the arrows
      // view.
      if ((dirtyFlags & 0x10080001L) != 0L && mapModel != null) {
        steeringAngle = mapModel.getSteeringAngle();
      } else {
        steeringAngle = 0.0F;
      }

      if ((dirtyFlags & 0x10200001L) != 0L && mapModel != null) {
        remainingDistanceText = mapModel.getRemainingDistanceText();
      } else {
        remainingDistanceText = null;
      }

      if ((dirtyFlags & 0x10000801L) != 0L) {
        final ObservableBoolean routeActive;
        if (mapModel != null) {
          routeActive = mapModel.routeActive;
        } else {
          routeActive = null;
        }
        updateRegistration(11, routeActive);
        if (routeActive != null) {
          routeActiveChecked = routeActive.get();
        } else {
          routeActiveChecked = false;
        }
      } else {
        routeActiveChecked = false;
      }

      // The listener object is created once and reused; later passes only point it at the current
      // model.
      if ((dirtyFlags & 0x10000001L) != 0L && mapModel != null) {
        NavClickListener listener = mNavClickListener;
        if (listener == null) {
          listener = new NavClickListener();
          mNavClickListener = listener;
        }
        // setNavigationViewModel returns the listener itself for a non-null model. When the model
        // is null, this branch is skipped and navClickListener stays null, which removes the zoom
        // buttons' listener.
        navClickListener = listener.setNavigationViewModel(mapModel);
      } else {
        navClickListener = null;
      }

      if ((dirtyFlags & 0x10040001L) != 0L && mapModel != null) {
        coordinate = mapModel.getCurrentLocation();
      } else {
        coordinate = null;
      }

      if ((dirtyFlags & 0x10020001L) != 0L && mapModel != null) {
        heading = mapModel.getCurrentHeading();
      } else {
        heading = 0.0F;
      }

      // Unlike the plain getters, the selected item is registered in slot 13. A change inside the
      // item itself marks bit 0x2000 and is reapplied to the overlay.
      if ((dirtyFlags & 0x10002001L) != 0L) {
        if (mapModel != null) {
          routeMarker = mapModel.getSelectedMapItem();
        } else {
          routeMarker = null;
        }
        updateRegistration(13, routeMarker);
      } else {
        routeMarker = null;
      }
    } else {
      // No map-related bit is set, so these defaults are placeholders. Every view write below
      // checks a mask that also skips them.
      gpsAccuracy = 0.0;
      travelDistance = 0.0;
      steeringVisibility = 0;
      mapVisibility = 0;
      arrowsVisibility = 0;
      targetHeadingText = null;
      navClickListener = null;
      autoRecalculateChecked = false;
      mapItemsVisibleChecked = false;
      routeActiveChecked = false;
      heading = 0.0F;
      routeMarker = null;
      showInfoPanelChecked = false;
      followSelectionChecked = false;
      courseValue = null;
      steeringAngle = 0.0F;
      remainingDistanceText = null;
      coordinate = null;
    }

    // The logger switches are disabled while playback is looping.
    long loopingFlags = dirtyFlags & 0x11000010L;
    // For example, if the playback model reports looping as true, switchesEnabled is false and
    // both logger switches are disabled. With no playback model, looping counts as false and the
    // switches are enabled.
    boolean switchesEnabled;
    if (loopingFlags != 0L) {
      switchesEnabled = !(settingsModel != null ? settingsModel.getLooping() : false);
    } else {
      // This value is never applied: setEnabled runs only under the same loopingFlags test.
      switchesEnabled = false;
    }

    ColorChoice colorChoice;
    ColorChoice color_choice;
    ColorChoice colorChoiceValue;
    // 0x1e000020 is the union of the three colour masks. Each colour is then read only if its own
    // bit (0x2000000, 0x4000000 or 0x8000000), the model bit 0x20 or the full bit is set.
    if ((dirtyFlags & 0x1e000020L) != 0L) {
      color_choice = (dirtyFlags & 0x14000020L) != 0L && segmentModel != null
        ? segmentModel.getTravelCourseColor() : null;
      if ((dirtyFlags & 0x18000020L) != 0L && segmentModel != null) {
        colorChoice = segmentModel.getNavPointerColor();
      } else {
        colorChoice = null;
      }
      if ((dirtyFlags & 0x12000020L) != 0L && segmentModel != null) {
        colorChoiceValue = segmentModel.getCourseColor();
      } else {
        colorChoiceValue = null;
      }
    } else {
      color_choice = null;
      colorChoiceValue = null;
      colorChoice = null;
    }

    // Bit 0x200 or a full invalidation hands the NMEA model to the included panel's second view
    // model.
    long nmeaFlags = dirtyFlags & 0x10000200L;

    boolean locationRequestedChecked;
    boolean loggingChecked;
    // Covers the logger model bit 0x4000 and the two logger field bits 0x8 and 0x1000. For
    // example, a change to logging alone sets 0x1000, which passes 0x10005000 but not 0x10004008,
    // so only followSwitch is refreshed.
    if ((dirtyFlags & 0x10005008L) != 0L) {
      if ((dirtyFlags & 0x10004008L) != 0L) {
        final ObservableBoolean locationRequested;
        if (gpsLoggerService != null) {
          locationRequested = gpsLoggerService.locationRequested;
        } else {
          locationRequested = null;
        }
        // Slot 3 follows the current logger model's locationRequested field, so a new logger model
        // moves the observation.
        updateRegistration(3, locationRequested);
        if (locationRequested != null) {
          locationRequestedChecked = locationRequested.get();
        } else {
          locationRequestedChecked = false;
        }
      } else {
        locationRequestedChecked = false;
      }
      if ((dirtyFlags & 0x10005000L) != 0L) {
        final ObservableBoolean logging;
        if (gpsLoggerService != null) {
          logging = gpsLoggerService.logging;
        } else {
          logging = null;
        }
        updateRegistration(12, logging);
        if (logging != null) {
          loggingChecked = logging.get();
        } else {
          loggingChecked = false;
        }
      } else {
        loggingChecked = false;
      }
    } else {
      locationRequestedChecked = false;
      loggingChecked = false;
    }

    // Bindings Feedback
    // ----------------------------------------------------------------------------------------------//
    if ((dirtyFlags & 0x10100001L) != 0L) {
      // The views below are written only under the same masks that computed their values, so a
      // skipped group never overwrites a view with placeholders.
      ViewBindings.setDoubleText(this.speedText, travelDistance);
    }

    // On a model swap or full invalidation, both zoom buttons get the shared listener and the
    // included panel gets the map model.
    if ((dirtyFlags & 0x10000001L) != 0L) {
      this.zoomInButton.setOnClickListener(navClickListener);
      this.zoomOutButton.setOnClickListener(navClickListener);
      this.includedPanel.setFirstViewModel(mapModel);
    }

    // Applies the visibility values computed above. zoomOutButton, the bottom layout and the
    // steering view share one value, so they show and hide together.
    if ((dirtyFlags & 0x10000003L) != 0L) {
      this.zoomInButton.setVisibility(mapVisibility);
      this.zoomOutButton.setVisibility(steeringVisibility);
      this.mLayoutMiddle.setVisibility(mapVisibility);
      this.mLayoutBottom.setVisibility(steeringVisibility);
      this.steeringView.setVisibility(steeringVisibility);
      this.steeringArrows.setVisibility(arrowsVisibility);
    }

    if ((dirtyFlags & 0x10400001L) != 0L) {
      TextViewBindingAdapter.setText(this.subtitleText, targetHeadingText);
    }

    // Reapplied on bit 0x8000, on a model swap or on a full invalidation.
    if ((dirtyFlags & 0x10008001L) != 0L) {
      ViewBindings.setDoubleText(this.unitsText, gpsAccuracy);
      this.pathOverlay.setGPSAccuracyM(gpsAccuracy);
    }

    if ((dirtyFlags & 0x10000041L) != 0L) {
      CompoundButtonBindingAdapter.setChecked(this.modeSwitch, showInfoPanelChecked);
    }

    // Only a full invalidation sets 0x10000000 alone, so the click and inverse listeners are
    // attached in the first pass after the constructor and after each later invalidateAll.
    // nightSwitch and followSwitch get click handlers but no inverse listener, so their checked
    // state flows only from the logger model to the switch.
    if ((dirtyFlags & 0x10000000L) != 0L) {
      this.modeSwitch.setOnClickListener(mCallback5);
      CompoundButtonBindingAdapter.setListeners(this.modeSwitch, null, this.mMainSwitchListener);
      this.gridSwitch.setOnClickListener(mCallback2);
      CompoundButtonBindingAdapter.setListeners(this.gridSwitch, null, this.mSecondSwitchListener);
      this.trailSwitch.setOnClickListener(mCallback1);
      CompoundButtonBindingAdapter.setListeners(this.trailSwitch, null, this.mThirdSwitchListener);
      this.northUpSwitch.setOnClickListener(mCallback4);
      CompoundButtonBindingAdapter.setListeners(this.northUpSwitch, null, this.mFourthSwitchListener);
      this.nightSwitch.setOnClickListener(mCallback7);
      this.followSwitch.setOnClickListener(mCallback6);
      this.lockSwitch.setOnClickListener(mCallback3);
      CompoundButtonBindingAdapter.setListeners(this.lockSwitch, null, this.mFifthSwitchListener);
    }

    // Uses the mask result computed before the logger block.
    if (nmeaFlags != 0L) {
      this.includedPanel.setSecondViewModel(nmeaViewModel);
    }

    if ((dirtyFlags & 0x10010001L) != 0L) {
      this.pathOverlay.setCourse(courseValue);
    }

    // Each overlay colour is applied with its own mask, so changing one colour does not repaint
    // the others.
    if ((dirtyFlags & 0x12000020L) != 0L) {
      this.pathOverlay.setCourseColor(colorChoiceValue);
    }

    if ((dirtyFlags & 0x14000020L) != 0L) {
      this.pathOverlay.setCourseTravelColor(color_choice);
    }

    if ((dirtyFlags & 0x10020001L) != 0L) {
      this.pathOverlay.setHeading(heading);
    }

    if ((dirtyFlags & 0x10040001L) != 0L) {
      this.pathOverlay.setLocation(coordinate);
    }

    if ((dirtyFlags & 0x18000020L) != 0L) {
      this.pathOverlay.setNavPointerColor(colorChoice);
    }

    if ((dirtyFlags & 0x10002001L) != 0L) {
      this.pathOverlay.setTargetMapItem(routeMarker);
    }

    if ((dirtyFlags & 0x10000801L) != 0L) {
      CompoundButtonBindingAdapter.setChecked(this.gridSwitch, routeActiveChecked);
    }

    if ((dirtyFlags & 0x10000005L) != 0L) {
      CompoundButtonBindingAdapter.setChecked(this.trailSwitch, followSelectionChecked);
    }

    if ((dirtyFlags & 0x10000101L) != 0L) {
      CompoundButtonBindingAdapter.setChecked(this.northUpSwitch, mapItemsVisibleChecked);
    }

    if ((dirtyFlags & 0x10004008L) != 0L) {
      CompoundButtonBindingAdapter.setChecked(this.nightSwitch, locationRequestedChecked);
    }

    // Enabled state is written only when loopingFlags matched, using the value computed from the
    // playback model.
    if (loopingFlags != 0L) {
      this.nightSwitch.setEnabled(switchesEnabled);
      this.followSwitch.setEnabled(switchesEnabled);
    }

    if ((dirtyFlags & 0x10005000L) != 0L) {
      CompoundButtonBindingAdapter.setChecked(this.followSwitch, loggingChecked);
    }

    if ((dirtyFlags & 0x10080001L) != 0L) {
      this.steeringView.setSteeringAngle(steeringAngle);
      this.steeringArrows.setSteeringAngle(steeringAngle);
    }

    if ((dirtyFlags & 0x10200001L) != 0L) {
      TextViewBindingAdapter.setText(this.endText, remainingDistanceText);
    }

    if ((dirtyFlags & 0x10000081L) != 0L) {
      CompoundButtonBindingAdapter.setChecked(this.lockSwitch, autoRecalculateChecked);
    }

    // Runs the included dashboard's pending bindings in the same pass, so it shows the view models
    // set on it above.
    executeBindingsOn(includedPanel);
  }   // End of the ExecuteBindings Binding Flow Method.

  /**
   * Pending if this binding has dirty bits or if the included panel has work of its own. The panel
   * is asked only when this binding's own flags are zero.
   */
  @Override
  public boolean hasPendingBindings() {
    // The lock matches the one used by every writer of mDirtyFlags, so the read sees the latest
    // bits.
    synchronized (this) {
      if (mDirtyFlags != 0L) {
        return true;
      }
    }
    if (includedPanel.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    // The flags are replaced, not combined, with the full-invalidate bit. Every mask includes that
    // bit, so nothing is lost, and the constructor relies on it to replace the initial value of
    // -1.
    synchronized (this) {
      mDirtyFlags = 0x10000000L;
    }
    // The included panel is invalidated too before the rebind is scheduled, so both refresh in the
    // same pass.
    includedPanel.invalidateAll();
    requestRebind();
  }

  /**
   * Click listener forwarding clicks to the bound map view model.
   */
  public static class NavClickListener implements View.OnClickListener {
    /**
     * Set on each executeBindings pass that sees a non-null map model. The single instance is
     * shared by both zoom buttons.
     */
    private MapViewModel mViewModel;

    /**
     * Stores the model. It returns this listener only when the model is non-null; for a null model
     * it returns null, so the caller can assign that directly and detach the listener.
     */
    public NavClickListener setNavigationViewModel(final MapViewModel viewModel) {
      this.mViewModel = viewModel;
      return (viewModel == null) ? null : this;
    }

    @Override
    public void onClick(final View view) {
      // Forwards every click, with the clicked view, to the stored model. executeBindings attaches
      // this listener only when a map model exists.
      this.mViewModel.onClickFollowLocation(view);
    }
  }

}   // End of the Guided Navigation Dashboard Binding Class.
