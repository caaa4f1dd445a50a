/*
 * Binds the guided navigation map screen's views to four models. A MapViewModel drives the map
 * buttons, three text lines, a progress bar, the location history layer and the fab menu. A
 * PlaybackViewModel drives the play/pause button and the seek bar, NavSettings drives fabFooter
 * and the history color, and a MapViewModel2 is handed on to the footer binding. Setters and
 * observable callbacks only OR bits into mDirtyFlags under a lock and ask for a rebind.
 * executeBindings later takes and clears those bits, recomputes only the values whose masks are
 * hit, writes them into the views and then runs both included bindings, while two inverse
 * listeners carry the menu-open state and the seek bar position back into the models.
 */
package app.binding;

import agi.framework.models.geo.LocationHistoryView;
import agi.framework.views.fab.FloatingActionButton;
import agi.framework.views.fab.FloatingActionMenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import app.adapters.ViewBindings;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import app.measure.ColorChoice;
import androidx.appcompat.content.res.AppCompatResources;
import app.route.MissionPlan;
import app.viewmodel.MapViewModel;
import app.viewmodel.MapViewModel2;
import app.viewmodel.NavSettings;
import app.viewmodel.PlaybackViewModel;

import com.agi.app.base.R;

/**
 * Extends FragmentMapBindingBase, which holds the view fields, the two included bindings
 * (mapBinding, footerBinding) and the four model fields read here.
 */
public class FragmentGuidedNavigationMapBindingImpl extends FragmentMapBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Twenty binding slots. Slot 0 is the root, which includes fragment_map and toolbar_map;
        // their bindings land in slots 17 and 18, matching the casts in the private constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(20);
        sIncludes.setIncludes(
            0, new String[]{"fragment_map", "toolbar_map"},
            new int[]{17, 18}, new int[]{R.layout.fragment_map, R.layout.toolbar_map});
        sViewsWithIds = new SparseIntArray();
        // The playback speed spinner is located by id into slot 19 so the base can hold it;
        // nothing in this class binds it.
        sViewsWithIds.put(R.id.playback_speed, 19);
    }
    // views
    @NonNull
    private final LinearLayout progressContainer;
    // variables
    @Nullable
    private FragmentGuidedNavigationMapBindingImpl.MapClickListener mapClickListener;
    /**
     * Each click listener is created on first use and kept, so every later rebind reuses the same
     * instance and only repoints it with setValue.
     */
    @Nullable
    private FragmentGuidedNavigationMapBindingImpl.ZoomInClickListener zoomInClickListener;
    @Nullable
    private FragmentGuidedNavigationMapBindingImpl.RecenterClickListener recenterClickListener;
    @Nullable
    private FragmentGuidedNavigationMapBindingImpl.LocationClickListener locationClickListener;
    @Nullable
    private FragmentGuidedNavigationMapBindingImpl.NextClickListener nextClickListener;
    @Nullable
    private FragmentGuidedNavigationMapBindingImpl.SpeedClickListener speedClickListener;
    @Nullable
    private FragmentGuidedNavigationMapBindingImpl.PlayPauseClickListener playPauseClickListener;
    // writes the fabMenu's open state back to the map model
    private InverseBindingListener menuIsMenuOpen = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs when the menu-open listener attached in executeBindings fires. It reads
            // mapViewModel at that moment, so it follows whichever model is current, and it drops
            // the change while no model is set. The open state becomes the heading lock, which
            // flows back out through the 0x404004 block.
            boolean menuOpen = ViewBindings.isMenuOpen(fabMenu);
            MapViewModel controls = mapViewModel;
            if (controls != null) {
                controls.setHeadingLocked(menuOpen);
            }
        }
    };
    // writes the seek bar position back to the playback model
    private InverseBindingListener seekBarProgressChangedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Same pattern for the seek bar: the user-moved position goes to playback.setPosition,
            // and the 0x500040 block later writes getPosition back into the bar.
            int progress = seekBar.getProgress();
            PlaybackViewModel playback = playbackModel;
            if (playback != null) {
                playback.setPosition(progress);
            }
        }
    };
    // dirty flag
    private long mDirtyFlags = -1L;

    /**
     * Resolves the 20 slots from the inflated root using the include and id tables above, then
     * hands the array to the private constructor.
     */
    public FragmentGuidedNavigationMapBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private FragmentGuidedNavigationMapBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 13 is the number of observable slots handled by onFieldChange, ids 0 to 12. Slot 10, the
        // progress container, is kept in a field of this class because the base does not hold it.
        super(bindingComponent, root, 13
            , (FloatingActionButton) bindings[5]
            , (FloatingActionButton) bindings[6]
            , (FloatingActionButton) bindings[7]
            , (TextView) bindings[16]
            , (TextView) bindings[15]
            , (TextView) bindings[14]
            , (FloatingActionButton) bindings[8]
            , (RelativeLayout) bindings[0]
            , (LocationHistoryView) bindings[1]
            , (RootLayoutBinding) bindings[17]
            , (FloatingActionButton) bindings[2]
            , (FloatingActionMenu) bindings[4]
            , (FloatingActionButton) bindings[11]
            , (Spinner) bindings[19]
            , (ProgressBar) bindings[3]
            , (AppCompatSeekBar) bindings[12]
            , (TextView) bindings[13]
            , (FloatingActionButton) bindings[9]
            , (BaseFabMenuBinding) bindings[18]
        );
        // Clearing each tag removes the marker that mapBindings used to find the view, so no view
        // keeps a leftover tag.
        this.zoomInButton.setTag(null);
        this.zoomOutButton.setTag(null);
        this.myLocationButton.setTag(null);
        this.statusText.setTag(null);
        this.hintText.setTag(null);
        this.detailText.setTag(null);
        this.mapLayersButton.setTag(null);
        this.mapRoot.setTag(null);
        this.locationHistory.setTag(null);
        // Makes the included map layout a child of this binding, so its rebind requests go through
        // this binding.
        setContainedBinding(mapBinding);
        this.progressContainer = (LinearLayout) bindings[10];
        this.progressContainer.setTag(null);
        this.fabMain.setTag(null);
        this.fabMenu.setTag(null);
        this.fabSecondary.setTag(null);
        this.progressBar.setTag(null);
        this.seekBar.setTag(null);
        this.speedLabel.setTag(null);
        this.fabFooter.setTag(null);
        setContainedBinding(footerBinding);
        // Stores this binding on the root view so it can be looked up again from that view.
        setRootTag(root);
        // Schedules the first full bind; until it runs, no view reflects any model.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x400000 is in every mask that executeBindings tests,
                // so this bit alone makes each view update on the next pass, and older bits add
                // nothing.
                mDirtyFlags = 0x400000L;
        }
        // The included bindings are invalidated as well, because executeBindingsOn only runs a
        // child that reports pending work.
        mapBinding.invalidateAll();
        footerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this binding or either included binding still has dirty bits;
        // the lock guards only this binding's own flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mapBinding.hasPendingBindings()) {
            return true;
        }
        if (footerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLayerModel(MapViewModel2 layerModelHolder) {
        // Moves observation from the previous MapViewModel2 to the new one in slot 8. Bit 0x100
        // reruns only the hand-off to footerBinding, and id 9 is the same id that setVariable
        // routes here.
        updateRegistration(8, layerModelHolder);
        this.layerModelHolder = layerModelHolder;
        synchronized(this) {
                mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setTrackModel(PlaybackViewModel playbackModel) {
        // Slot 6 and bit 0x40. 0x40 is in every playback sub-mask, so a new model refreshes the
        // play icon and listener, the container visibility, and the seek bar range and position.
        updateRegistration(6, playbackModel);
        this.playbackModel = playbackModel;
        synchronized(this) {
                mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public void setLocationModel(NavSettings navSettings) {
        // Bit 0x80 reruns both the footer click listener and the history color. Slot 7 also
        // watches NavSettings property 82 for color-only updates.
        updateRegistration(7, navSettings);
        this.navSettings = navSettings;
        synchronized(this) {
                mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    public void setControlsModel(MapViewModel mapViewModel) {
        // Bit 0x4 is in every map-model mask, so replacing the model recomputes every map-derived
        // value and points all five click listeners at it.
        updateRegistration(2, mapViewModel);
        this.mapViewModel = mapViewModel;
        synchronized(this) {
                mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Routes a variable id to its typed setter. An id this layout does not declare returns
        // false, and an object of the wrong type fails on the cast.
        boolean variableSet = true;
        if (9 == variableId) {
            setLayerModel((MapViewModel2) variable);
        } else if (18 == variableId) {
            setTrackModel((PlaybackViewModel) variable);
        } else if (19 == variableId) {
            setLocationModel((NavSettings) variable);
        } else if (22 == variableId) {
            setControlsModel((MapViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called when the object observed in slot localFieldId reports fieldId. A handler that
        // marks bits returns true, which makes the library request a rebind; false means the field
        // is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeLabelText((ObservableField) object, fieldId);
            case 1 :
                return onChangeToolbarState((BaseFabMenuBinding) object, fieldId);
            case 2 :
                return onChangeMapViewModel((MapViewModel) object, fieldId);
            case 3 :
                return onChangeSubtitleText((ObservableField) object, fieldId);
            case 4 :
                return onChangeProgress((ObservableInt) object, fieldId);
            case 5 :
                return onChangeLoadingFlag((ObservableBoolean) object, fieldId);
            case 6 :
                return onChangePlaybackState((PlaybackViewModel) object, fieldId);
            case 7 :
                return onChangeSpeedState((NavSettings) object, fieldId);
            case 8 :
                return onChangeTrackState((MapViewModel2) object, fieldId);
            case 9 :
                return onChangeVisibilityFlag((ObservableBoolean) object, fieldId);
            case 10 :
                return onChangeTitleText((ObservableField) object, fieldId);
            case 11 :
                return onChangeMenuState((RootLayoutBinding) object, fieldId);
            case 12 :
                return onChangeLiveFlag((MissionPlan) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLabelText(ObservableField<String> LabelText, int fieldId) {
        // Field id 0 means the whole object changed, and it is the only id an ObservableField,
        // ObservableInt or ObservableBoolean reports. Bit 0x1 reruns the travel time text and
        // visibility on detailText.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolbarState(BaseFabMenuBinding ToolbarState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMapViewModel(MapViewModel MapViewModel, int fieldId) {
        // Field 0 refreshes everything tied to the model, and the other ids narrow the work. 28
        // reaches only the menu-enabled flag (0x2000), 29 only the heading lock (0x4000), and both
        // 136 and 137 reach the route check (0x8000) that sets speedLabel's visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 28) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == 29) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        else if (fieldId == 136) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        else if (fieldId == 137) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSubtitleText(ObservableField<String> SubtitleText, int fieldId) {
        // Bit 0x8 reruns hintText's text and visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgress(ObservableInt Progress, int fieldId) {
        // Bit 0x10 reruns only the progress bar value.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoadingFlag(ObservableBoolean LoadingFlag, int fieldId) {
        // Bit 0x20 reruns only the progress bar visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePlaybackState(PlaybackViewModel PlaybackState, int fieldId) {
        // Each playback property reaches a single view. 129 sets the container visibility
        // (0x10000), 106 the play/pause icon (0x20000), 115 the seek bar max (0x40000), 116 its
        // min (0x80000) and 117 its position (0x100000).
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 129) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        else if (fieldId == 106) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        else if (fieldId == 115) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        else if (fieldId == 116) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        else if (fieldId == 117) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSpeedState(NavSettings SpeedState, int fieldId) {
        // Property 82 sets 0x200000, which appears only in the color mask 0x600080, so it updates
        // the history color without touching the footer listener.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 82) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTrackState(MapViewModel2 TrackState, int fieldId) {
        // Only the whole-object case is handled; it reruns footerBinding.setNavModel.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVisibilityFlag(ObservableBoolean VisibilityFlag, int fieldId) {
        // Bit 0x200 reruns whether locationHistory shows the track.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTitleText(ObservableField<String> TitleText, int fieldId) {
        // Bit 0x400 reruns statusText's text and visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMenuState(RootLayoutBinding MenuState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLiveFlag(MissionPlan LiveFlag, int fieldId) {
        // Bit 0x1000 only re-registers slot 12 on whatever route getRoute returns now. It is in no
        // writer mask, so no view reads it directly.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Takes and clears the flags under the lock, so a change that arrives during this pass
            // sets bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The models are read into locals once, so one pass works from a single consistent set
        // even if a setter runs meanwhile.
        MapViewModel controls = mapViewModel;
        PlaybackViewModel playback = playbackModel;
        NavSettings settings = navSettings;
        MapViewModel2 layerModel = layerModelHolder;
        // Stays GONE unless the looping block sets VISIBLE, so with no playback model, where
        // looping reads false, the container hides.
        int progressContainerVisibility = View.GONE;
        String courseSummaryText;
        int estimatedTimeVisibility;
        boolean controlsAlternatives;
        int routeVisibility;
        FragmentGuidedNavigationMapBindingImpl.ZoomInClickListener zoomInListener;
        int progressBarVisibility;
        boolean controlsIsHeadingLocked;
        boolean controlsMapItemsVisibleGetBoolean;
        String travelTimeText;
        int controlsCalculationProgressGet;
        FragmentGuidedNavigationMapBindingImpl.MapClickListener mapListener;
        String estimatedTimeText;
        FragmentGuidedNavigationMapBindingImpl.NextClickListener nextListener;
        int courseSummaryVisibility;
        FragmentGuidedNavigationMapBindingImpl.LocationClickListener locationListener;
        FragmentGuidedNavigationMapBindingImpl.RecenterClickListener recenterListener;
        int travelTimeVisibility;

        // This mask covers every bit for the map model or its observable fields. Bit 0x2 (footer)
        // and 0x800 (fabMenu state) are not in it.
        if ((dirtyFlags & 0x40f63dL) != 0L) {
            // Example: a new travel time string marks 0x1 only. 0x1 matches this mask and the
            // detailText writer below, while every other block skips, so exactly one view is
            // touched.
            long travelTimeDirty = dirtyFlags & 0x400005L;
            if (travelTimeDirty != 0L) {
                ObservableField<String> controlsTravelTimeText = null;
                if (controls != null) {
                    controlsTravelTimeText = controls.travelTimeText;
                }
                // Re-registers slot 0 on the current field object, so a model that swaps in a new
                // ObservableField is still observed; a null model just drops the old observer.
                updateRegistration(0, controlsTravelTimeText);
                travelTimeText = null;
                if (controlsTravelTimeText != null) {
                    travelTimeText = controlsTravelTimeText.get();
                }
                boolean hasTravelTime = travelTimeText != null;
                if (travelTimeDirty != 0L) {
                    dirtyFlags |= hasTravelTime ? 67108864L : 33554432L;
                }
                // A null string hides detailText completely. An empty string still counts as
                // present and keeps the view visible.
                travelTimeVisibility = hasTravelTime ? View.VISIBLE : View.GONE;
            } else {
                travelTimeText = null;
                travelTimeVisibility = View.VISIBLE;
            }
            // The false default is never written out, because the fabMenu writer below uses this
            // same mask.
            controlsAlternatives = (dirtyFlags & 0x402004L) != 0L && controls != null ? controls.hasAlternatives() : false;
            long estimatedTimeDirty = dirtyFlags & 0x40000cL;
            if (estimatedTimeDirty != 0L) {
                ObservableField<String> controlsEstimatedTimeText = null;
                if (controls != null) {
                    controlsEstimatedTimeText = controls.estimatedTimeText;
                }
                updateRegistration(3, controlsEstimatedTimeText);
                estimatedTimeText = null;
                if (controlsEstimatedTimeText != null) {
                    estimatedTimeText = controlsEstimatedTimeText.get();
                }
                boolean hasEstimatedTime = estimatedTimeText != null;
                if (estimatedTimeDirty != 0L) {
                    dirtyFlags |= hasEstimatedTime ? 1073741824L : 536870912L;
                }
                // Unlike the other texts, a missing estimate uses INVISIBLE, so hintText keeps its
                // space in the layout.
                estimatedTimeVisibility = hasEstimatedTime ? View.VISIBLE : View.INVISIBLE;
            } else {
                estimatedTimeText = null;
                estimatedTimeVisibility = View.VISIBLE;
            }
            if ((dirtyFlags & 0x400014L) != 0L) {
                ObservableInt controlsCalculationProgress = null;
                if (controls != null) {
                    controlsCalculationProgress = controls.calculationProgress;
                }
                updateRegistration(4, controlsCalculationProgress);
                controlsCalculationProgressGet = 0;
                if (controlsCalculationProgress != null) {
                    controlsCalculationProgressGet = controlsCalculationProgress.get();
                }
            } else {
                controlsCalculationProgressGet = 0;
            }
            // All five map listeners are rebuilt together from one model, each via setValue on its
            // cached instance.
            if ((dirtyFlags & 0x400004L) != 0L && controls != null) {
                if (mapClickListener == null) {
                        mapClickListener = new FragmentGuidedNavigationMapBindingImpl.MapClickListener();
                }
                mapListener = mapClickListener.setValue(controls);
                if (zoomInClickListener == null) {
                        zoomInClickListener = new FragmentGuidedNavigationMapBindingImpl.ZoomInClickListener();
                }
                zoomInListener = zoomInClickListener.setValue(controls);
                if (recenterClickListener == null) {
                        recenterClickListener = new FragmentGuidedNavigationMapBindingImpl.RecenterClickListener();
                }
                recenterListener = recenterClickListener.setValue(controls);
                if (locationClickListener == null) {
                        locationClickListener = new FragmentGuidedNavigationMapBindingImpl.LocationClickListener();
                }
                locationListener = locationClickListener.setValue(controls);
                if (nextClickListener == null) {
                        nextClickListener = new FragmentGuidedNavigationMapBindingImpl.NextClickListener();
                }
                nextListener = nextClickListener.setValue(controls);
            } else {
                // With the mask hit, this branch is reached only when the model is null, and the
                // buttons then lose their click handlers. With the mask not hit, these nulls are
                // never written.
                zoomInListener = null;
                nextListener = null;
                recenterListener = null;
                mapListener = null;
                locationListener = null;
            }
            long calculatingDirty = dirtyFlags & 0x400024L;
            if (calculatingDirty != 0L) {
                ObservableBoolean controlsIsCalculating = null;
                if (controls != null) {
                    controlsIsCalculating = controls.isCalculating;
                }
                updateRegistration(5, controlsIsCalculating);
                boolean controlsIsCalculatingGetBoolean = false;
                if (controlsIsCalculating != null) {
                    controlsIsCalculatingGetBoolean = controlsIsCalculating.get();
                }
                if (calculatingDirty != 0L) {
                    dirtyFlags |= controlsIsCalculatingGetBoolean ? 268435456L : 134217728L;
                }
                // The progress bar shows only while isCalculating is true and is GONE otherwise.
                progressBarVisibility = controlsIsCalculatingGetBoolean ? View.VISIBLE : View.GONE;
            } else {
                progressBarVisibility = View.VISIBLE;
            }
            if ((dirtyFlags & 0x404004L) != 0L && controls != null) {
                // Pushed into fabMenu's open state below. The inverse listener writes the menu
                // state back through setHeadingLocked.
                controlsIsHeadingLocked = controls.isHeadingLocked();
            } else {
                controlsIsHeadingLocked = false;
            }
            long routeDirty = dirtyFlags & 0x408004L;
            if (routeDirty != 0L) {
                boolean controlsHasRoute = false;
                if (controls != null) {
                    controlsHasRoute = controls.hasRoute();
                }
                if (routeDirty != 0L) {
                    dirtyFlags |= controlsHasRoute ? 68719476736L : 34359738368L;
                }
                // Inverted: speedLabel is shown while there is no route and hidden once hasRoute
                // is true.
                routeVisibility = controlsHasRoute ? View.GONE : View.VISIBLE;
            } else {
                routeVisibility = View.VISIBLE;
            }
            if ((dirtyFlags & 0x400204L) != 0L) {
                ObservableBoolean controlsMapItemsVisible = null;
                if (controls != null) {
                    controlsMapItemsVisible = controls.mapItemsVisible;
                }
                // Slot 9 watches mapItemsVisible, so a flip of that flag marks 0x200 and reaches
                // only locationHistory.
                updateRegistration(9, controlsMapItemsVisible);
                controlsMapItemsVisibleGetBoolean = false;
                if (controlsMapItemsVisible != null) {
                    controlsMapItemsVisibleGetBoolean = controlsMapItemsVisible.get();
                }
            } else {
                controlsMapItemsVisibleGetBoolean = false;
            }
            long courseSummaryDirty = dirtyFlags & 0x400404L;
            if (courseSummaryDirty != 0L) {
                ObservableField<String> controlsCourseSummaryText = null;
                if (controls != null) {
                    controlsCourseSummaryText = controls.courseSummaryText;
                }
                updateRegistration(10, controlsCourseSummaryText);
                courseSummaryText = null;
                if (controlsCourseSummaryText != null) {
                    courseSummaryText = controlsCourseSummaryText.get();
                }
                boolean hasCourseSummary = courseSummaryText != null;
                if (courseSummaryDirty != 0L) {
                    dirtyFlags |= hasCourseSummary ? 4294967296L : 2147483648L;
                }
                // A null summary hides statusText with GONE.
                courseSummaryVisibility = hasCourseSummary ? View.VISIBLE : View.GONE;
            } else {
                courseSummaryText = null;
                courseSummaryVisibility = View.VISIBLE;
            }
            if ((dirtyFlags & 0x401004L) != 0L) {
                // The route is read only to be observed here; a whole-object change on it marks
                // 0x1000.
                updateRegistration(12, controls != null ? controls.getRoute() : null);
            }
        } else {
            // No map bit is dirty, so these defaults only give the locals a value; each writer
            // below is gated by a mask inside 0x40f63d and skips.
            zoomInListener = null;
            courseSummaryText = null;
            locationListener = null;
            recenterListener = null;
            estimatedTimeVisibility = View.VISIBLE;
            courseSummaryVisibility = View.VISIBLE;
            nextListener = null;
            mapListener = null;
            travelTimeText = null;
            travelTimeVisibility = View.VISIBLE;
            estimatedTimeText = null;
            progressBarVisibility = View.VISIBLE;
            controlsCalculationProgressGet = 0;
            controlsIsHeadingLocked = false;
            controlsMapItemsVisibleGetBoolean = false;
            controlsAlternatives = false;
            routeVisibility = View.VISIBLE;
        }
        int position;
        Drawable playPauseDrawable;
        int maxProgress;
        int minProgress;
        FragmentGuidedNavigationMapBindingImpl.PlayPauseClickListener playPauseListener;
        // 0x5f0040 combines the playback model bit, its five property bits and the full-refresh
        // bit.
        if ((dirtyFlags & 0x5f0040L) != 0L) {
            long playingDirty = dirtyFlags & 0x420040L;
            if (playingDirty != 0L) {
                boolean playing = false;
                if (playback != null) {
                    playing = playback.getPlaying();
                }
                if (playingDirty != 0L) {
                    dirtyFlags |= playing ? 17179869184L : 8589934592L;
                }
                Context context;
                int drawableId;
                // Playing picks the pause icon and stopped picks the play icon; both are loaded
                // from fabSecondary's context.
                if (playing) {
                    context = fabSecondary.getContext();
                    drawableId = R.drawable.ic_pause_24dp;
                } else {
                    context = fabSecondary.getContext();
                    drawableId = R.drawable.ic_play_arrow_24dp;
                }
                // AppCompatResources resolves the drawable, including vector drawables on older
                // platform versions.
                playPauseDrawable = AppCompatResources.getDrawable(context, drawableId);
            } else {
                playPauseDrawable = null;
            }
            long loopingDirty = dirtyFlags & 0x410040L;
            if (loopingDirty != 0L) {
                boolean looping = false;
                if (playback != null) {
                    looping = playback.getLooping();
                }
                if (loopingDirty != 0L) {
                    dirtyFlags |= looping ? 16777216L : 8388608L;
                }
                if (looping) {
                    progressContainerVisibility = View.VISIBLE;
                }
            } else {
                progressContainerVisibility = View.VISIBLE;
            }
            if ((dirtyFlags & 0x400040L) != 0L && playback != null) {
                if (playPauseClickListener == null) {
                        playPauseClickListener = new FragmentGuidedNavigationMapBindingImpl.PlayPauseClickListener();
                }
                // A null model yields a null listener, so fabSecondary stops responding to clicks.
                playPauseListener = playPauseClickListener.setValue(playback);
            } else {
                playPauseListener = null;
            }
            if ((dirtyFlags & 0x440040L) != 0L && playback != null) {
                // getZoom supplies the seek bar maximum. Min and position follow from
                // getStartOffset and getPosition, and each is re-read only when its own bit or the
                // model bit is set.
                maxProgress = playback.getZoom();
            } else {
                maxProgress = 0;
            }
            if ((dirtyFlags & 0x480040L) != 0L && playback != null) {
                minProgress = playback.getStartOffset();
            } else {
                minProgress = 0;
            }
            if ((dirtyFlags & 0x500040L) != 0L && playback != null) {
                position = playback.getPosition();
            } else {
                position = 0;
            }
        } else {
            progressContainerVisibility = View.VISIBLE;
            playPauseListener = null;
            maxProgress = 0;
            minProgress = 0;
            position = 0;
            playPauseDrawable = null;
        }
        // 0x600080 covers the NavSettings model (0x80), its color property (0x200000) and the full
        // refresh.
        long colorDirty = dirtyFlags & 0x600080L;
        ColorChoice trackModelLocationHistoryColor;
        FragmentGuidedNavigationMapBindingImpl.SpeedClickListener speedListener;
        if (colorDirty != 0L) {
            // The listener needs the model bit rather than the color bit, so a color-only change
            // leaves fabFooter's handler alone.
            if ((dirtyFlags & 0x400080L) != 0L && settings != null) {
                if (speedClickListener == null) {
                        speedClickListener = new FragmentGuidedNavigationMapBindingImpl.SpeedClickListener();
                }
                speedListener = speedClickListener.setValue(settings);
            } else {
                speedListener = null;
            }
            // Null settings pass a null color on to the history view.
            trackModelLocationHistoryColor = settings != null ? settings.getLocationHistoryColor() : null;
        } else {
            trackModelLocationHistoryColor = null;
            speedListener = null;
        }
        // Handing the layer model to footerBinding needs only 0x100 or the full-refresh bit.
        long trackDirty = dirtyFlags & 0x400100L;
        // Each writer below tests the same mask as the code that computed its value, so no default
        // from a skipped branch ever reaches a view.
        if ((dirtyFlags & 0x400004L) != 0L) {
            // Buttons are wired by what each listener calls: zoomInButton calls
            // onClickFitSurveyToMap, zoomOutButton onMapClick, myLocationButton
            // onClickFollowLocation, mapLayersButton onClickFindBestEntry and fabMain
            // onLocationClick.
            this.zoomInButton.setOnClickListener(zoomInListener);
            this.zoomOutButton.setOnClickListener(mapListener);
            this.myLocationButton.setOnClickListener(recenterListener);
            this.mapLayersButton.setOnClickListener(nextListener);
            this.fabMain.setOnClickListener(locationListener);
        }
        if ((dirtyFlags & 0x400404L) != 0L) {
            // statusText shows the course summary, hintText the estimated time and detailText the
            // travel time.
            TextViewBindingAdapter.setText(this.statusText, courseSummaryText);
            this.statusText.setVisibility(courseSummaryVisibility);
        }
        if ((dirtyFlags & 0x40000cL) != 0L) {
            TextViewBindingAdapter.setText(this.hintText, estimatedTimeText);
            this.hintText.setVisibility(estimatedTimeVisibility);
        }
        if ((dirtyFlags & 0x400005L) != 0L) {
            TextViewBindingAdapter.setText(this.detailText, travelTimeText);
            this.detailText.setVisibility(travelTimeVisibility);
        }
        if (colorDirty != 0L) {
            this.locationHistory.setLocationHistoryColor(trackModelLocationHistoryColor);
        }
        if ((dirtyFlags & 0x400204L) != 0L) {
            this.locationHistory.setShowLocationHistory(controlsMapItemsVisibleGetBoolean);
        }
        if ((dirtyFlags & 0x410040L) != 0L) {
            this.progressContainer.setVisibility(progressContainerVisibility);
        }
        if ((dirtyFlags & 0x402004L) != 0L) {
            this.fabMenu.setMenuEnabled(controlsAlternatives);
        }
        if ((dirtyFlags & 0x404004L) != 0L) {
            // Forward half of the two-way menu binding; its reverse half is menuIsMenuOpen.
            ViewBindings.setMenuOpen(this.fabMenu, controlsIsHeadingLocked);
        }
        if ((dirtyFlags & 0x400000L) != 0L) {
            // The inverse listeners depend on no model, so they are attached only on a full
            // refresh and read the model fields when they fire.
            ViewBindings.setMenuOpenChangedListener(this.fabMenu, menuIsMenuOpen);
            // Only the inverse listener is passed; the start-tracking, stop-tracking and progress
            // callbacks are null.
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.seekBar, null, null, null, seekBarProgressChangedListener);
        }
        if ((dirtyFlags & 0x400040L) != 0L) {
            this.fabSecondary.setOnClickListener(playPauseListener);
        }
        if ((dirtyFlags & 0x420040L) != 0L) {
            // The play/pause icon is set as the button's background, not as its image.
            ViewBindingAdapter.setBackground(this.fabSecondary, playPauseDrawable);
        }
        if ((dirtyFlags & 0x400014L) != 0L) {
            this.progressBar.setProgress(controlsCalculationProgressGet);
        }
        if ((dirtyFlags & 0x400024L) != 0L) {
            this.progressBar.setVisibility(progressBarVisibility);
        }
        if ((dirtyFlags & 0x440040L) != 0L) {
            this.seekBar.setMax(maxProgress);
        }
        // SeekBar.setMin exists only from API 26, so on older builds the minimum is left unset and
        // startOffset has no effect.
        if ((dirtyFlags & 0x480040L) != 0L && ViewDataBinding.getBuildSdkInt() >= 26) {
            // api target 26
            this.seekBar.setMin(minProgress);
        }
        if ((dirtyFlags & 0x500040L) != 0L) {
            // SeekBarBindingAdapter.setProgress skips the call when the bar already holds that
            // value, avoiding a redundant progress-changed callback.
            SeekBarBindingAdapter.setProgress(this.seekBar, position);
        }
        if ((dirtyFlags & 0x408004L) != 0L) {
            this.speedLabel.setVisibility(routeVisibility);
        }
        if ((dirtyFlags & 0x400080L) != 0L) {
            this.fabFooter.setOnClickListener(speedListener);
        }
        // Passes the layer model before executeBindingsOn(footerBinding) below, so the footer can
        // bind it within this same pass.
        if (trackDirty != 0L) {
            this.footerBinding.setNavModel(layerModel);
        }
        // The included layouts run last, after this binding's own views are updated.
        executeBindingsOn(mapBinding);
        executeBindingsOn(footerBinding);
    }

    /**
     * setValue returns null for a null model, so its result can go straight to setOnClickListener
     * and clear the handler. The instance is installed only after a non-null setValue.
     */
    public static class PlayPauseClickListener implements View.OnClickListener {
        private PlaybackViewModel value;

        public PlayPauseClickListener setValue(PlaybackViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // Forwards the clicked view to togglePlaying on the current playback model.
            value.togglePlaying(view);
        }
    }

    /**
     * Same contract as PlayPauseClickListener, forwarding to NavSettings.onSettingsButtonClicked.
     */
    public static class SpeedClickListener implements View.OnClickListener {
        private NavSettings value;

        public SpeedClickListener setValue(NavSettings value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // Installed on fabFooter by the 0x400080 writer.
            value.onSettingsButtonClicked(view);
        }
    }

    /**
     * Same contract, forwarding to MapViewModel.onClickFindBestEntry.
     */
    public static class NextClickListener implements View.OnClickListener {
        private MapViewModel value;

        public NextClickListener setValue(MapViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // Installed on mapLayersButton.
            value.onClickFindBestEntry(view);
        }
    }

    public static class LocationClickListener implements View.OnClickListener {
        private MapViewModel value;

        /**
         * Installed on fabMain.
         */
        public FragmentGuidedNavigationMapBindingImpl.LocationClickListener setValue(MapViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            value.onLocationClick(view);
        }
    }

    public static class RecenterClickListener implements View.OnClickListener {
        private MapViewModel value;

        /**
         * Installed on myLocationButton.
         */
        public RecenterClickListener setValue(MapViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            value.onClickFollowLocation(view);
        }
    }

    public static class ZoomInClickListener implements View.OnClickListener {
        private MapViewModel value;

        /**
         * Installed on zoomInButton, where it calls onClickFitSurveyToMap.
         */
        public ZoomInClickListener setValue(MapViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            value.onClickFitSurveyToMap(view);
        }
    }

    public static class MapClickListener implements View.OnClickListener {
        private MapViewModel value;

        /**
         * Installed on zoomOutButton, where it calls onMapClick.
         */
        public FragmentGuidedNavigationMapBindingImpl.MapClickListener setValue(MapViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            value.onMapClick(view);
        }
    }

}
