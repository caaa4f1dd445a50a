/*
 * Binds a playback screen made of a play/pause FloatingActionButton, a speed Spinner, a position
 * seek bar, a panel and an included map screen. These are fed by a PlaybackViewModel, a
 * ChartSettingsViewModel and NavSettings. Setters and field-change callbacks set bits in
 * mDirtyFlags, one per observable slot and one per watched playback property. executeBindings
 * snapshots and clears them, reads only the properties whose bits are set and writes them to the
 * views. Two inverse listeners carry spinner and seek bar edits back into the playback model,
 * ClickHandler routes fab clicks to togglePlaying, and the chart and nav models are passed on to
 * the map binding.
 */
package app.binding;

import agi.framework.views.fab.FloatingActionButton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.InverseBindingListener;

import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.AdapterViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import app.viewmodel.ChartSettingsViewModel;
import app.viewmodel.NavSettings;
import app.viewmodel.PlaybackViewModel;
import androidx.appcompat.content.res.AppCompatResources;
import app.units.UnitConverter;

import com.agi.app.base.R;

public class FragmentMarinePlotsBindingImpl extends SeekBarSpinnerBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEWS_WITH_IDS;
    private final LinearLayout container;
    /**
     * Created on first need in executeBindings and then reused, with bindPlayback pointing it at
     * the current playback model.
     */
    private ClickHandler clickHandler;
    /**
     * Carries a spinner selection back to the playback model as a speed from
     * UnitConverter.positionToSpeed; the selection is dropped while mSecondViewModel is null.
     */
    private InverseBindingListener spinnerListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int position = spinner.getSelectedItemPosition();
            PlaybackViewModel model = mSecondViewModel;

            boolean secondViewModelJavaLangObjectNull = (model) != null;
            if (secondViewModelJavaLangObjectNull) {

                UnitConverter.positionToSpeed(position);
                model.setSpeed(UnitConverter.positionToSpeed(position));
            }
        }
    };
    /**
     * Writes the seek bar progress straight into the playback position; this is also dropped while
     * no playback model is set.
     */
    private InverseBindingListener seekBarListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int position = seekBar.getProgress();
            PlaybackViewModel model = mSecondViewModel;

            boolean secondViewModelJavaLangObjectNull = (model) != null;
            if (secondViewModelJavaLangObjectNull) {

                model.setPosition(position);
            }
        }
    };

    /**
     * -1 marks every bit dirty until the first executeBindings; after that, 0x400 is the
     * full-refresh bit, set only by invalidateAll.
     */
    private long mDirtyFlags = -1L;

    static {
        INCLUDES = new ViewDataBinding.IncludedLayouts(6);

        // The included realtime_marine_interface layout fills index 5 of the six-slot array, which
        // the constructor casts to MapScreenBinding.
        INCLUDES.setIncludes(0, new String[]{"realtime_marine_interface"}, new int[]{5}, new int[]{R.layout.realtime_marine_interface});
        VIEWS_WITH_IDS = null;

    }

    private final LinearLayout panel;


    public FragmentMarinePlotsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, INCLUDES, VIEWS_WITH_IDS));
    }

    private FragmentMarinePlotsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observable slots: 0 the map screen binding, 1 the playback model, 2 the chart
        // settings, 3 the nav settings, as dispatched in onFieldChange.
        super(bindingComponent, root, 4,
                (MapScreenBinding) bindings[5],
                (FloatingActionButton) bindings[2],
                (Spinner) bindings[3],
                (AppCompatSeekBar) bindings[4]
        );
        // Registers the included map binding as contained; this class also forwards invalidateAll
        // to it and runs its bindings at the end of executeBindings.
        this.setContainedBinding(this.mapScreen);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.panel = (LinearLayout) bindings[1];
        this.panel.setTag(null);
        this.fab.setTag(null);
        this.spinner.setTag(null);
        this.seekBar.setTag(null);

        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x400L;
        }
        // The map binding is invalidated too, so both re-read everything on the next rebind.
        this.mapScreen.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the map binding counts as pending here as well.
        if (this.mapScreen.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    private boolean onChangeMapScreen(MapScreenBinding MapScreenBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }

            return true;
        }
        return false;
    }

    private boolean onChangeRouteState(ChartSettingsViewModel ChartSettingsViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field id 0 (the whole model) sets 0x2, which every playback mask in executeBindings
     * includes; each other id sets one property bit. For example, 129 sets 0x10, which among the
     * read masks only 0x412 contains, so only looping is re-read and only the panel visibility is
     * rewritten.
     */
    private boolean onChangePlaybackState(PlaybackViewModel PlaybackViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 129) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 106) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 105) {
            synchronized (this) {
                this.mDirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == 115) {
            synchronized (this) {
                this.mDirtyFlags |= 0x80L;
            }
            return true;
        } else if (fieldId == 116) {
            synchronized (this) {
                this.mDirtyFlags |= 0x100L;
            }
            return true;
        } else if (fieldId == 117) {
            synchronized (this) {
                this.mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeProgressState(NavSettings NavSettings, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable ids 10, 18 and 19 select the three setters, the same ids each setter passes to
        // notifyPropertyChanged; any other id returns false.
        if (10 == variableId) {
            setViewModel((ChartSettingsViewModel) variable);
        } else if (18 == variableId) {
            setSecondViewModel((PlaybackViewModel) variable);
        } else if (19 == variableId) {
            setThirdViewModel((NavSettings) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeMapScreen((MapScreenBinding) object, fieldId);
            case 1:
                return onChangePlaybackState((PlaybackViewModel) object, fieldId);
            case 2:
                return onChangeRouteState((ChartSettingsViewModel) object, fieldId);
            case 3:
                return onChangeProgressState((NavSettings) object, fieldId);
        }
        return false;
    }

    @Override
    public void setViewModel(ChartSettingsViewModel ChartSettingsViewModel) {
        this.updateRegistration(2, ChartSettingsViewModel);
        this.mViewModel = ChartSettingsViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x4L;
        }
        this.notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public void setSecondViewModel(PlaybackViewModel PlaybackViewModel) {
        // updateRegistration moves slot 1 to the new playback model, so property changes from a
        // replaced model no longer reach onChangePlaybackState.
        this.updateRegistration(1, PlaybackViewModel);
        this.mSecondViewModel = PlaybackViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(18);
        super.requestRebind();
    }


    @Override
    public void setThirdViewModel(NavSettings NavSettings) {
        this.updateRegistration(3, NavSettings);
        this.mThirdViewModel = NavSettings;
        synchronized (this) {
            this.mDirtyFlags |= 0x8L;
        }
        this.notifyPropertyChanged(19);
        super.requestRebind();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        Drawable fabDrawable = null;
        int duration = 0, panelVisibility = 0, speedIndex = 0, offset = 0, position = 0;
        boolean looping = false, playing = false;
        PlaybackViewModel model = this.mSecondViewModel;
        ClickHandler fabHandler = null;
        ChartSettingsViewModel ChartSettingsViewModel = this.mViewModel;

        Context fabContext;
        int fabIcon;

        NavSettings NavSettings = this.mThirdViewModel;
        // 0x7f2 is the union of every playback-derived bit (0x2 and 0x10 through 0x200) plus
        // 0x400, so the whole read block is skipped when only the map, chart or nav bits changed.
        if ((dirtyFlags & 0x7f2) != 0) {
            // Each inner mask joins the whole-model bit 0x2 and full refresh 0x400 with one
            // property bit: 0x442 adds 0x40 from field id 105, so a speed change alone re-reads
            // only the speed.
            if ((dirtyFlags & 0x442) != 0) {
                // read PlaybackViewModel.speed
                speedIndex = UnitConverter.speedToPosition(model != null ? model.getSpeed() : null);
            }
            if ((dirtyFlags & 0x602) != 0) {
                if (model != null) {
                    // read PlaybackViewModel.position
                    position = model.getPosition();
                }
            }

            if ((dirtyFlags & 0x502) != 0) {
                if (model != null) {
                    offset = model.getStartOffset();
                }
            }
            // With no playback model fabHandler stays null, so the fab's click listener is cleared
            // below.
            if ((dirtyFlags & 0x402) != 0) {
                if (model != null) {
                    fabHandler = this.clickHandler;
                    if (fabHandler == null) {
                        fabHandler = new ClickHandler();
                        this.clickHandler = fabHandler;
                    }
                    fabHandler = fabHandler.bindPlayback(model);
                }
            }
            if ((dirtyFlags & 0x422) != 0) {

                if (model != null) {
                    // read PlaybackViewModel.playing
                    playing = model.getPlaying();
                }
                if ((dirtyFlags & 0x422) != 0) {
                    if (playing) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }

                fabContext = this.fab.getContext();
                // Pause icon while playing, play icon otherwise; the icon is resolved through
                // AppCompatResources against the fab's context and set as its background.
                fabIcon = playing ? R.drawable.ic_pause_24dp : R.drawable.ic_play_arrow_24dp;

                fabDrawable = AppCompatResources.getDrawable(fabContext, fabIcon);
            }
            if ((dirtyFlags & 0x412) != 0) {
                if (model != null) {
                    // read PlaybackViewModel.looping
                    looping = model.getLooping();
                }
                if ((dirtyFlags & 0x412) != 0) {
                    if (looping) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }

                // The panel is shown only while looping; with no playback model looping stays
                // false and the panel is GONE.
                panelVisibility = looping ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x482) != 0) {

                if (model != null) {
                    // read PlaybackViewModel.zoom
                    duration = model.getZoom();
                }
            }
        }
        // 0x404 is the chart model bit plus full refresh, so the map screen gets the chart model
        // on either; 0x408 does the same for the nav settings.
        if ((dirtyFlags & 0x404) != 0) {

            this.mapScreen.setChartModel(ChartSettingsViewModel);
        }
        if ((dirtyFlags & 0x408) != 0) {

            this.mapScreen.setSettingsModel(NavSettings);
        }
        if ((dirtyFlags & 0x412) != 0) {

            this.panel.setVisibility(panelVisibility);
        }
        if ((dirtyFlags & 0x402) != 0) {

            this.fab.setOnClickListener(fabHandler);
        }
        if ((dirtyFlags & 0x422) != 0) {

            ViewBindingAdapter.setBackground(this.fab, fabDrawable);
        }
        if ((dirtyFlags & 0x442) != 0) {

            AdapterViewBindingAdapter.setSelection(this.spinner, speedIndex);
        }
        // 0x400 is only set by invalidateAll: attach the two-way listeners
        if ((dirtyFlags & 0x400) != 0) {
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinner,
                    null,
                    null, this.spinnerListener);
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.seekBar, null, null, null, this.seekBarListener);
        }
        // The zoom value sets the seek bar maximum; it is 0 when no playback model is set.
        if ((dirtyFlags & 0x482) != 0) {

            this.seekBar.setMax(duration);
        }
        // The start offset becomes the seek bar minimum; SeekBar.setMin exists only from API level
        // 26, so older builds skip it.
        if ((dirtyFlags & 0x502) != 0) {

            // api target 26
            if (getBuildSdkInt() >= 26) {

                this.seekBar.setMin(offset);
            }
        }
        // Progress is applied after max and min so it is checked against the range just set rather
        // than the old one.
        if ((dirtyFlags & 0x602) != 0) {

            SeekBarBindingAdapter.setProgress(this.seekBar, position);
        }
        // Runs the map binding's pending work on every pass, even when none of this binding's bits
        // were set.
        executeBindingsOn(this.mapScreen);
    }

    /**
     * Fab click listener bound to one playback model; bindPlayback returns null for a null model,
     * so in that case the fab gets no listener at all.
     */
    public static class ClickHandler implements View.OnClickListener {
        private PlaybackViewModel playback;

        public ClickHandler bindPlayback(PlaybackViewModel aValue) {
            this.playback = aValue;
            return (aValue == null) ? null : this;
        }

        @Override
        public void onClick(View view) {
            // executeBindings installs this handler only after bindPlayback has stored a non-null
            // model.
            playback.togglePlaying(view);
        }

    }
}
