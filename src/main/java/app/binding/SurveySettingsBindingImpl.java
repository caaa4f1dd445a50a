/*
 * Keeps a form of text fields, spinners, a seek bar and one text view in step with two observable
 * models, in both directions. When a model property changes, onFieldChange routes it to
 * onChangeSettings or onChangeOtherModel, which turn the property id into a bit in dirtyFlags and
 * ask for a rebind. executeBindings then copies and clears those bits, rereads only the values
 * whose masks match and pushes them into their views. User edits travel back through the
 * InverseBindingListener fields, which parse a view and call the matching setter on whichever
 * model is attached at that moment. The two model setters, invalidateAll and executeBindings all
 * share dirtyFlags under synchronized (this).
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import app.adapters.ViewBindings;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.AdapterViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.converters.ChartColorConverter;
import app.converters.ColorConverter;
import app.viewmodel.ChartSettingsViewModel;
import app.viewmodel.NavSettings;

/**
 * Binds the chart settings form to two observable models. NavSettings (local field 0,
 * mFirstViewModel) drives every view except the max soundings box, which reads and writes
 * ChartSettingsViewModel (local field 1, mSecondViewModel). User edits flow back through the
 * InverseBindingListener fields below.
 */
public class SurveySettingsBindingImpl extends FormBinding2 {

    /**
     * There are no included layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a resource id to its slot in the array that mapBindings returns. It has no initializer
     * because the static block below fills it once, when the class loads.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // These views carry an id but no binding expression, and mapBindings puts each one at the
        // slot given here. Slots 35 to 82 are reserved for them, after the bound views in 0 to 34.
        // A new entry needs an unused slot, and the size passed to mapBindings must stay above the
        // highest slot.
        sViewsWithIds = new SparseIntArray();
        // title_label is the first id-only view, at slot 35, right after the last bound slot 34.
        // The constructor hands bindings[35] to the superclass cast as a TextView, so the layout
        // view with this id must be one.
        sViewsWithIds.put(com.agi.app.base.R.id.title_label, 35);
        sViewsWithIds.put(com.agi.app.base.R.id.chart_max_soundings_label, 36);
        // Each height entry follows its label. The constructor casts every height slot from 37 to
        // 63 to EditText and every paired label slot to TextView, so the views at these ids must
        // have those types.
        sViewsWithIds.put(com.agi.app.base.R.id.chart_max_soundings_height, 37);
        sViewsWithIds.put(com.agi.app.base.R.id.nav_pointer_color_label, 38);
        sViewsWithIds.put(com.agi.app.base.R.id.nav_pointer_color_height, 39);
        sViewsWithIds.put(com.agi.app.base.R.id.course_color_label, 40);
        sViewsWithIds.put(com.agi.app.base.R.id.course_color_height, 41);
        sViewsWithIds.put(com.agi.app.base.R.id.entry_color_label, 42);
        sViewsWithIds.put(com.agi.app.base.R.id.entry_color_height, 43);
        sViewsWithIds.put(com.agi.app.base.R.id.exit_color_label, 44);
        sViewsWithIds.put(com.agi.app.base.R.id.exit_color_height, 45);
        sViewsWithIds.put(com.agi.app.base.R.id.map_marker_color_label, 46);
        sViewsWithIds.put(com.agi.app.base.R.id.map_marker_color_height, 47);
        sViewsWithIds.put(com.agi.app.base.R.id.map_marker_selected_color_label, 48);
        sViewsWithIds.put(com.agi.app.base.R.id.map_marker_selected_color_height, 49);
        sViewsWithIds.put(com.agi.app.base.R.id.map_segment_color_label, 50);
        sViewsWithIds.put(com.agi.app.base.R.id.map_segment_color_height, 51);
        sViewsWithIds.put(com.agi.app.base.R.id.map_segment_selected_color_label, 52);
        sViewsWithIds.put(com.agi.app.base.R.id.map_segment_selected_color_height, 53);
        sViewsWithIds.put(com.agi.app.base.R.id.travel_course_color_label, 54);
        sViewsWithIds.put(com.agi.app.base.R.id.travel_course_color_height, 55);
        sViewsWithIds.put(com.agi.app.base.R.id.location_history_color_label, 56);
        sViewsWithIds.put(com.agi.app.base.R.id.location_history_color_height, 57);
        sViewsWithIds.put(com.agi.app.base.R.id.marine_chart_background_color_label, 58);
        sViewsWithIds.put(com.agi.app.base.R.id.marine_chart_background_color_height, 59);
        sViewsWithIds.put(com.agi.app.base.R.id.marine_chart_channel_line_width_label, 60);
        sViewsWithIds.put(com.agi.app.base.R.id.marine_chart_channel_line_width_height, 61);
        sViewsWithIds.put(com.agi.app.base.R.id.marine_chart_overlay_line_width_label, 62);
        sViewsWithIds.put(com.agi.app.base.R.id.marine_chart_overlay_line_width_height, 63);
        // From slot 64 up to 82, the entries are single labels with no height partner, and the
        // constructor casts each of them to TextView.
        sViewsWithIds.put(com.agi.app.base.R.id.marine_chart_distance_label, 64);
        sViewsWithIds.put(com.agi.app.base.R.id.minimum_turning_radius_label, 65);
        sViewsWithIds.put(com.agi.app.base.R.id.boat_width_label, 66);
        sViewsWithIds.put(com.agi.app.base.R.id.gps_offset_anchor_label, 67);
        sViewsWithIds.put(com.agi.app.base.R.id.electrode_offset_anchor_label, 68);
        sViewsWithIds.put(com.agi.app.base.R.id.electrode_spacing_label, 69);
        sViewsWithIds.put(com.agi.app.base.R.id.electrode_count_label, 70);
        sViewsWithIds.put(com.agi.app.base.R.id.cable_length_label, 71);
        sViewsWithIds.put(com.agi.app.base.R.id.cable_length_padding_label, 72);
        sViewsWithIds.put(com.agi.app.base.R.id.turn_angle_threshold_label, 73);
        sViewsWithIds.put(com.agi.app.base.R.id.recalculate_travel_course_threshold_label, 74);
        sViewsWithIds.put(com.agi.app.base.R.id.gps_accuracy_label, 75);
        sViewsWithIds.put(com.agi.app.base.R.id.rapid_travel_speed_label, 76);
        sViewsWithIds.put(com.agi.app.base.R.id.rapid_sensor_tow_speed_label, 77);
        sViewsWithIds.put(com.agi.app.base.R.id.measuring_speed_label, 78);
        sViewsWithIds.put(com.agi.app.base.R.id.measuring_turning_speed_label, 79);
        sViewsWithIds.put(com.agi.app.base.R.id.course_padding_start_label, 80);
        sViewsWithIds.put(com.agi.app.base.R.id.course_padding_end_label, 81);
        sViewsWithIds.put(com.agi.app.base.R.id.number_items_shown_label, 82);
    }

    /**
     * Every text listener follows the same shape. On each change it parses the view's current text
     * and writes it into whichever NavSettings is attached at that moment. With no settings
     * attached the edit is dropped, and the view keeps showing text the model never received.
     */
    private InverseBindingListener boatWidthListener = new InverseBindingListener() {
        // The text watcher that executeBindings installs on editText1 during a full rebind calls
        // this on each text change. Edits therefore reach the model one change at a time, not when
        // focus leaves the field.
        @Override
        public void onChange() {
            // Parsing is done by ViewBindings.getFloat, the reading counterpart of the
            // setFloatText call that fills editText1. A change to the text format written on one
            // side has to be matched on the other.
            float textView = ViewBindings.getFloat(editText1);
            // The field is read into a local once, so the null check and the setter call below act
            // on the same object even if setFirstViewModel replaces the field in between.
            NavSettings setterSource = mFirstViewModel;
            // The ternary compares 1 or 0 with 0, so this condition is just a null check on the
            // local.
            if ((setterSource != null ? 1 : 0) != 0) {
                // If NavSettings notifies this change, onChangeSettings sets the boat width bit
                // 0x80000. The next pass then writes the parsed value back into editText1 through
                // setFloatText.
                setterSource.setBoatWidth(textView);
            }
        }
    };
    /**
     * editText2, which shows the cable length, gets no watcher in executeBindings. Of the two
     * cable values, only this padding factor in editText3 is edited from the form.
     */
    private InverseBindingListener cableLengthPaddingListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            float textView = ViewBindings.getFloat(editText3);
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                // Its display side is bit 0x2000000, which onChangeSettings sets for property id
                // 27 and which only the editText3 mask 0x2002000001 contains.
                viewModel.setCablePaddingFactor(textView);
            }
        }
    };
    /**
     * Unlike the other text listeners, this one writes to ChartSettingsViewModel. Max soundings
     * edits are therefore dropped when only settings has been set.
     */
    private InverseBindingListener chartMaxSoundingsListener = new InverseBindingListener() {
        // Runs for edits in editText4, the one text box whose value lives on
        // ChartSettingsViewModel instead of NavSettings.
        @Override
        public void onChange() {
            // The integer reader matches setEditInt, which executeBindings uses to fill editText4
            // with maxSoundings.
            int textView = ViewBindings.getInt(editText4);
            // Reads mSecondViewModel, which setSecondViewModel registers under local field 1,
            // rather than the settings field that every other listener reads.
            ChartSettingsViewModel setterSource = mSecondViewModel;
            if ((setterSource != null ? 1 : 0) != 0) {
                setterSource.setMaxSoundings(textView);
            }
        }
    };
    /**
     * The spinner position becomes a color through ColorConverter.fromId, the reverse of the toId
     * call that positions the spinner in executeBindings. The spinner entries must follow the
     * converter's id order, or the stored color differs from the one picked.
     */
    private InverseBindingListener courseColorListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // getSelectedItemPosition returns the row index, or AdapterView.INVALID_POSITION (-1)
            // when no row is selected, and that value is passed to fromId as it is.
            int selected = spinner1.getSelectedItemPosition();
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                ColorConverter.fromId(selected);
                // If the model notifies property id 39, onChangeSettings sets 0x8. The next pass
                // then turns the stored color back into a row with toId and selects it in
                // spinner1.
                viewModel.setCourseColor(ColorConverter.fromId(selected));
            }
        }
    };
    private InverseBindingListener coursePaddingEndListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // editText7 refreshes on bit 0x400000000 (property id 40), and the start box editText8
            // refreshes on 0x200000000 (id 41), so the two padding values update independently.
            float textView = ViewBindings.getFloat(editText7);
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                viewModel.setCoursePaddingEnd(textView);
            }
        }
    };
    private InverseBindingListener coursePaddingStartListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            float textView = ViewBindings.getFloat(editText8);
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                viewModel.setCoursePaddingStart(textView);
            }
        }
    };
    /**
     * Electrode count is parsed as an int. If the model notifies its id 56, onChangeSettings also
     * adds the cable length bit 0x1000000, so editText2 refreshes along with editText9.
     */
    private InverseBindingListener electrodeCountListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int textView = ViewBindings.getInt(editText9);
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                viewModel.setElectrodeCount(textView);
            }
        }
    };
    /**
     * Electrode offset follows the same pattern through id 57, which refreshes editText10 and the
     * cable length view together.
     */
    private InverseBindingListener electrodeOffsetListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            float textView = ViewBindings.getFloat(editText10);
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                viewModel.setElectrodeOffset(textView);
            }
        }
    };
    /**
     * Electrode spacing, id 59, likewise refreshes editText11 and the cable length view together.
     */
    private InverseBindingListener electrodeSpacingListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            float textView = ViewBindings.getFloat(editText11);
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                viewModel.setElectrodeSpacing(textView);
            }
        }
    };
    private InverseBindingListener entryColorListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // spinner2 holds the entry color. Its display side is bit 0x10, set for property id
            // 62.
            int selected = spinner2.getSelectedItemPosition();
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                ColorConverter.fromId(selected);
                viewModel.setEntryColor(ColorConverter.fromId(selected));
            }
        }
    };
    private InverseBindingListener exitColorListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // spinner3 holds the exit color. Its display side is bit 0x20, set for property id 63.
            int selected = spinner3.getSelectedItemPosition();
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                ColorConverter.fromId(selected);
                viewModel.setExitColor(ColorConverter.fromId(selected));
            }
        }
    };
    /**
     * editText14 reads and writes through the GpsAveragePeriod accessors on both sides, and the
     * value is parsed as an int.
     */
    private InverseBindingListener gpsAccuracyListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int textView = ViewBindings.getInt(editText14);
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                // Its display side is bit 0x10000000, set for property id 69, and it is written
                // back with setEditInt.
                viewModel.setGpsAveragePeriod(textView);
            }
        }
    };
    private InverseBindingListener gpsOffsetListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // editText15 refreshes on bit 0x100000, set for property id 70.
            float textView = ViewBindings.getFloat(editText15);
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                viewModel.setGpsOffset(textView);
            }
        }
    };
    private InverseBindingListener locationHistoryColorListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // spinner4 holds the location history color, with display bit 0x800 from property id
            // 82.
            int selected = spinner4.getSelectedItemPosition();
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                ColorConverter.fromId(selected);
                viewModel.setLocationHistoryColor(ColorConverter.fromId(selected));
            }
        }
    };
    private InverseBindingListener markerColorListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // spinner5 to spinner8 and spinner13 repeat the course color pattern. Their display
            // bits are 0x40, 0x80, 0x100, 0x200 and 0x400 respectively.
            int selected = spinner5.getSelectedItemPosition();
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                ColorConverter.fromId(selected);
                viewModel.setMarkerColor(ColorConverter.fromId(selected));
            }
        }
    };
    private InverseBindingListener markerSelectedColorListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int selected = spinner6.getSelectedItemPosition();
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                ColorConverter.fromId(selected);
                viewModel.setMarkerSelectedColor(ColorConverter.fromId(selected));
            }
        }
    };
    private InverseBindingListener segmentColorListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int selected = spinner7.getSelectedItemPosition();
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                ColorConverter.fromId(selected);
                viewModel.setSegmentColor(ColorConverter.fromId(selected));
            }
        }
    };
    private InverseBindingListener segmentSelectedColorListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int selected = spinner8.getSelectedItemPosition();
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                ColorConverter.fromId(selected);
                viewModel.setSegmentSelectedColor(ColorConverter.fromId(selected));
            }
        }
    };
    /**
     * The background color uses ChartColorConverter instead of ColorConverter, on both the read
     * and the write side. Its spinner must therefore follow that converter's id order.
     */
    private InverseBindingListener marineChartBackgroundColorListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // spinner9 refreshes on bit 0x1000, set for property id 88. It is the only spinner
            // converted through ChartColorConverter.
            int selected = spinner9.getSelectedItemPosition();
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                ChartColorConverter.fromId(selected);
                viewModel.setMarineChartBackgroundColor(ChartColorConverter.fromId(selected));
            }
        }
    };
    /**
     * The selected position is stored as the line width itself, and executeBindings selects the
     * position equal to the stored width. The spinner entries must be indexed by width value. The
     * overlay width listener below works the same way.
     */
    private InverseBindingListener marineChartChannelLineWidthListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Example: picking row 3 stores a width of 3. The next time the 0x2000 bit or a full
            // refresh runs, executeBindings selects row 3 again.
            int selected = spinner10.getSelectedItemPosition();
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                viewModel.setMarineChartLineWidth(selected);
            }
        }
    };
    /**
     * Seek bar progress goes into the settings unchanged. It is bounded by the max, and on API 26
     * and later the min, that executeBindings copies from the same settings.
     */
    private InverseBindingListener marineChartDisplayDensityListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // getProgress already lies within the bar's range, so no clamping is done here before
            // the value is stored.
            int progress = seekBar.getProgress();
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                viewModel.setMarineChartDisplayDensity(progress);
            }
        }
    };
    private InverseBindingListener marineChartOverlayLineWidthListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // spinner11 follows the channel width rule with its own bit 0x4000, set for property
            // id 103.
            int selected = spinner11.getSelectedItemPosition();
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                viewModel.setMarineChartOverlayLineWidth(selected);
            }
        }
    };
    private InverseBindingListener measuringSpeedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // editText24 and editText25 refresh on bits 0x80000000 and 0x100000000, set for
            // property ids 96 and 97.
            float textView = ViewBindings.getFloat(editText24);
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                viewModel.setMeasuringSpeed(textView);
            }
        }
    };
    private InverseBindingListener measuringTurningSpeedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            float textView = ViewBindings.getFloat(editText25);
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                viewModel.setMeasuringTurningSpeed(textView);
            }
        }
    };
    private InverseBindingListener minimumTurningRadiusListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // editText26 refreshes on bit 0x40000, set for property id 99.
            float textView = ViewBindings.getFloat(editText26);
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                viewModel.setMinimumTurningRadius(textView);
            }
        }
    };
    private InverseBindingListener navPointerColorListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // spinner12 holds the nav pointer color, the only view on bit 0x4, which property id
            // 101 sets.
            int selected = spinner12.getSelectedItemPosition();
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                ColorConverter.fromId(selected);
                viewModel.setNavPointerColor(ColorConverter.fromId(selected));
            }
        }
    };
    private InverseBindingListener numberItemsShownListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Parsed as an int like the electrode count. Its display side is bit 0x800000000, the
            // highest property bit.
            int textView = ViewBindings.getInt(editText28);
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                viewModel.setNumberItemsShown(textView);
            }
        }
    };
    private InverseBindingListener rapidSensorTowSpeedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // editText29, editText30 and editText31 refresh on bits 0x40000000, 0x20000000 and
            // 0x8000000, set for property ids 111, 112 and 114.
            float textView = ViewBindings.getFloat(editText29);
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                viewModel.setRapidSensorTowSpeed(textView);
            }
        }
    };
    private InverseBindingListener rapidTravelSpeedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            float textView = ViewBindings.getFloat(editText30);
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                viewModel.setRapidTravelSpeed(textView);
            }
        }
    };
    private InverseBindingListener recalculateThresholdListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            float textView = ViewBindings.getFloat(editText31);
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                viewModel.setRecalculateThreshold(textView);
            }
        }
    };
    private InverseBindingListener travelCourseColorListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int selected = spinner13.getSelectedItemPosition();
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                ColorConverter.fromId(selected);
                viewModel.setTravelCourseColor(ColorConverter.fromId(selected));
            }
        }
    };
    private InverseBindingListener multiSegmentAngleThresholdListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // editText33 refreshes on bit 0x4000000, set for property id 100.
            float textView = ViewBindings.getFloat(editText33);
            NavSettings viewModel = mFirstViewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                viewModel.setMultiSegmentAngleThreshold(textView);
            }
        }
    };
    /**
     * Bit layout: 0x1 means settings was replaced and 0x2 means the other model was replaced. 0x4
     * through 0x800000000 are one settings property each, 0x1000000000 is max soundings on the
     * other model, and 0x2000000000 is a full rebind. The field starts at -1L, but the
     * constructor's invalidateAll overwrites it before any binding runs. Every read and write of
     * it happens under synchronized (this).
     */
    private long dirtyFlags = -1L;
    /**
     * This view is held by this class, not the superclass. The constructor takes it from slot 0 of
     * the mapBindings array after the super call has returned.
     */
    @NonNull
    private final ScrollView scrollView;

    /**
     * 83 is the slot count for mapBindings. Bound views use 0 to 34 and id-only views use 35 to
     * 82, so the count must be one more than the highest slot.
     */
    public SurveySettingsBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root once and fills an array indexed by slot. The
        // private constructor then takes each view out of it by index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 83, sIncludes, sViewsWithIds));
    }

    /**
     * Takes the slot array that mapBindings built. Because it is private, every instance goes
     * through the public constructor and its fixed slot count.
     */
    private SurveySettingsBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // The 2 is the number of observable local fields and matches the two registrations: 0 for
        // settings, 1 for the other model. Each cast must match the view type at that slot, or
        // construction throws ClassCastException. The argument order must follow the superclass
        // constructor's parameters.
        super(bindingComponent, root, 2, (android.widget.EditText) bindings[18], (android.widget.TextView) bindings[66], (android.widget.EditText) bindings[23], (android.widget.TextView) bindings[71], (android.widget.EditText) bindings[24], (android.widget.TextView) bindings[72],
                (android.widget.EditText) bindings[1], (android.widget.EditText) bindings[37], (android.widget.TextView) bindings[36], (android.widget.Spinner) bindings[3], (android.widget.EditText) bindings[41], (android.widget.TextView) bindings[40], (android.widget.EditText) bindings[33],
                (android.widget.TextView) bindings[81], (android.widget.EditText) bindings[32], (android.widget.TextView) bindings[80], (android.widget.EditText) bindings[22], (android.widget.TextView) bindings[70], (android.widget.EditText) bindings[20], (android.widget.TextView) bindings[68],
                (android.widget.EditText) bindings[21], (android.widget.TextView) bindings[69], (android.widget.Spinner) bindings[4], (android.widget.EditText) bindings[43], (android.widget.TextView) bindings[42], (android.widget.Spinner) bindings[5], (android.widget.EditText) bindings[45],
                (android.widget.TextView) bindings[44], (android.widget.EditText) bindings[27], (android.widget.TextView) bindings[75], (android.widget.EditText) bindings[19], (android.widget.TextView) bindings[67], (android.widget.Spinner) bindings[11], (android.widget.EditText) bindings[57],
                (android.widget.TextView) bindings[56], (android.widget.Spinner) bindings[6], (android.widget.EditText) bindings[47], (android.widget.TextView) bindings[46], (android.widget.Spinner) bindings[7], (android.widget.EditText) bindings[49], (android.widget.TextView) bindings[48],
                (android.widget.Spinner) bindings[8], (android.widget.EditText) bindings[51], (android.widget.TextView) bindings[50], (android.widget.Spinner) bindings[9], (android.widget.EditText) bindings[53], (android.widget.TextView) bindings[52], (android.widget.Spinner) bindings[12],
                (android.widget.EditText) bindings[59], (android.widget.TextView) bindings[58], (android.widget.Spinner) bindings[13], (android.widget.EditText) bindings[61], (android.widget.TextView) bindings[60], (android.widget.TextView) bindings[16], (android.widget.TextView) bindings[64],
                (androidx.appcompat.widget.AppCompatSeekBar) bindings[15], (android.widget.Spinner) bindings[14], (android.widget.EditText) bindings[63], (android.widget.TextView) bindings[62], (android.widget.EditText) bindings[30], (android.widget.TextView) bindings[78],
                (android.widget.EditText) bindings[31], (android.widget.TextView) bindings[79], (android.widget.EditText) bindings[17], (android.widget.TextView) bindings[65], (android.widget.Spinner) bindings[2], (android.widget.EditText) bindings[39],
                (android.widget.TextView) bindings[38], (android.widget.EditText) bindings[34], (android.widget.TextView) bindings[82], (android.widget.EditText) bindings[29], (android.widget.TextView) bindings[77], (android.widget.EditText) bindings[28],
                (android.widget.TextView) bindings[76], (android.widget.EditText) bindings[26], (android.widget.TextView) bindings[74], (android.widget.TextView) bindings[35], (android.widget.Spinner) bindings[10], (android.widget.EditText) bindings[55], (android.widget.TextView) bindings[54],
                (android.widget.EditText) bindings[25], (android.widget.TextView) bindings[73]);
        // mapBindings found these views by their binding tags, and clearing the tags hands them
        // back to the app.
        this.editText1.setTag(null);
        // editText2 is cleared like the others even though it never gets a watcher. It is a bound
        // view because executeBindings writes the cable length into it.
        this.editText2.setTag(null);
        this.editText3.setTag(null);
        this.editText4.setTag(null);
        this.spinner1.setTag(null);
        this.editText7.setTag(null);
        this.editText8.setTag(null);
        this.editText9.setTag(null);
        this.editText10.setTag(null);
        this.editText11.setTag(null);
        this.spinner2.setTag(null);
        this.spinner3.setTag(null);
        this.editText14.setTag(null);
        this.editText15.setTag(null);
        this.spinner4.setTag(null);
        this.spinner5.setTag(null);
        this.spinner6.setTag(null);
        this.spinner7.setTag(null);
        this.spinner8.setTag(null);
        this.spinner9.setTag(null);
        this.spinner10.setTag(null);
        // textView22 is the text view that executeBindings fills with the display density, on the
        // same bit as the seek bar progress.
        this.textView22.setTag(null);
        this.seekBar.setTag(null);
        this.spinner11.setTag(null);
        // Assigned after super returns because this field belongs to this class, while every other
        // view went to the superclass constructor.
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.editText24.setTag(null);
        this.editText25.setTag(null);
        this.editText26.setTag(null);
        this.spinner12.setTag(null);
        this.editText28.setTag(null);
        this.editText29.setTag(null);
        this.editText30.setTag(null);
        this.editText31.setTag(null);
        this.spinner13.setTag(null);
        this.editText33.setTag(null);
        // Tags the root so this binding can be looked up from its root view later.
        setRootTag(root);
        // This must come last. It replaces the -1L start value with only the full-rebind bit, so
        // the first executeBindings reads every property and attaches all inverse listeners.
        invalidateAll();
    }

    /**
     * Handles property changes from ChartSettingsViewModel. Returning true makes the binding
     * schedule a rebind, and false ignores the change.
     */
    private boolean onChangeOtherModel(ChartSettingsViewModel otherModel, int fieldId) {
        // fieldId 0 is the catch-all notification from an observable, so it is handled like a
        // replaced model and refreshes the max soundings view.
        if (fieldId == 0) {
            synchronized (this) {
                // Example: with dirtyFlags at 0x2, otherModelFlags becomes 0x2 & 0x3000000002 =
                // 0x2, so max soundings is read again and written to editText4.
                dirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 36) {
            synchronized (this) {
                // Bit 0x1000000000 (1L << 36) is read only through otherModelFlags in
                // executeBindings, so property id 36 refreshes editText4 and nothing else.
                dirtyFlags |= 0x1000000000L;
            }
            return true;
        }
        // Every other property id of ChartSettingsViewModel is ignored, because max soundings is
        // the only value this form takes from it.
        return false;
    }

    // Some properties also mark the cable length as dirty, since it is shown from the same model.
    private boolean onChangeSettings(NavSettings settings, int fieldId) {
        // Handled like a call to setFirstViewModel: bit 0x1 is in every settings mask in
        // executeBindings, so every settings view is reread.
        if (fieldId == 0) {
            synchronized (this) {
                // Example: with dirtyFlags at 0x1, each per-view mask matches, such as
                // 0x2000080001 for boat width. Every settings value is then read and written in
                // one pass, and editText4 is not touched.
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 101) {
            synchronized (this) {
                // 0x4 appears only in the nav pointer mask 0x2000000005, so property id 101
                // rereads that one color and reselects spinner12.
                dirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 39) {
            synchronized (this) {
                // 0x8 appears only in the course color mask 0x2000000009, which drives spinner1.
                dirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 62) {
            // The eight ids from here to 82 map to the color spinners: 0x10 entry, 0x20 exit, 0x40
            // marker, 0x80 selected marker, 0x100 segment, 0x200 selected segment, 0x400 travel
            // course and 0x800 location history.
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 63) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 93) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == 94) {
            synchronized (this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        } else if (fieldId == 119) {
            synchronized (this) {
                dirtyFlags |= 0x100L;
            }
            return true;
        } else if (fieldId == 121) {
            synchronized (this) {
                dirtyFlags |= 0x200L;
            }
            return true;
        } else if (fieldId == 144) {
            synchronized (this) {
                dirtyFlags |= 0x400L;
            }
            return true;
        } else if (fieldId == 82) {
            synchronized (this) {
                // 0x1000 is the background color. executeBindings converts it with
                // ChartColorConverter, not ColorConverter.
                dirtyFlags |= 0x800L;
            }
            return true;
        } else if (fieldId == 88) {
            synchronized (this) {
                // Property ids 31 and 103 that follow set 0x2000 and 0x4000, the channel and
                // overlay line widths. Their stored numbers go straight into the spinner position.
                dirtyFlags |= 0x1000L;
            }
            return true;
        } else if (fieldId == 31) {
            synchronized (this) {
                dirtyFlags |= 0x2000L;
            }
            return true;
        } else if (fieldId == 103) {
            synchronized (this) {
                dirtyFlags |= 0x4000L;
            }
            return true;
        } else if (fieldId == 34) {
            synchronized (this) {
                // The seek bar uses three separate bits: 0x8000 for its max (id 34), 0x10000 for
                // its min (id 35) and 0x20000 for its progress and the text mirror (id 33). A max
                // change alone therefore never resets progress.
                dirtyFlags |= 0x8000L;
            }
            return true;
        } else if (fieldId == 35) {
            synchronized (this) {
                dirtyFlags |= 0x10000L;
            }
            return true;
        } else if (fieldId == 33) {
            synchronized (this) {
                dirtyFlags |= 0x20000L;
            }
            return true;
        } else if (fieldId == 99) {
            synchronized (this) {
                // 0x40000 drives the minimum turning radius in editText26.
                dirtyFlags |= 0x40000L;
            }
            return true;
        } else if (fieldId == 25) {
            synchronized (this) {
                dirtyFlags |= 0x80000L;
            }
            return true;
        } else if (fieldId == 70) {
            synchronized (this) {
                // 0x100000 drives the gps offset in editText15.
                dirtyFlags |= 0x100000L;
            }
            return true;
        } else if (fieldId == 57) {
            // 0x1200000 combines 0x200000, which refreshes the electrode offset view, with
            // 0x1000000, which refreshes the cable length view. The next two ids do the same for
            // spacing (0x400000) and count (0x800000).
            synchronized (this) {
                dirtyFlags |= 0x1200000L;
            }
            return true;
        } else if (fieldId == 59) {
            synchronized (this) {
                dirtyFlags |= 0x1400000L;
            }
            return true;
        } else if (fieldId == 56) {
            synchronized (this) {
                dirtyFlags |= 0x1800000L;
            }
            return true;
        } else if (fieldId == 26) {
            // Sets only the cable length bit and leaves the electrode views alone.
            synchronized (this) {
                dirtyFlags |= 0x1000000L;
            }
            return true;
        } else if (fieldId == 27) {
            synchronized (this) {
                // 0x2000000 drives only editText3. The cable padding factor does not refresh the
                // cable length view, unlike the three electrode ids above.
                dirtyFlags |= 0x2000000L;
            }
            return true;
        } else if (fieldId == 100) {
            synchronized (this) {
                dirtyFlags |= 0x4000000L;
            }
            return true;
        } else if (fieldId == 114) {
            synchronized (this) {
                dirtyFlags |= 0x8000000L;
            }
            return true;
        } else if (fieldId == 69) {
            synchronized (this) {
                // 0x10000000 drives editText14, which is filled from getGpsAveragePeriod.
                dirtyFlags |= 0x10000000L;
            }
            return true;
        } else if (fieldId == 112) {
            synchronized (this) {
                dirtyFlags |= 0x20000000L;
            }
            return true;
        } else if (fieldId == 111) {
            synchronized (this) {
                dirtyFlags |= 0x40000000L;
            }
            return true;
        } else if (fieldId == 96) {
            synchronized (this) {
                dirtyFlags |= 0x80000000L;
            }
            return true;
        } else if (fieldId == 97) {
            synchronized (this) {
                dirtyFlags |= 0x100000000L;
            }
            return true;
        } else if (fieldId == 41) {
            synchronized (this) {
                // 0x200000000 and 0x400000000 are the course padding start (editText8) and end
                // (editText7).
                dirtyFlags |= 0x200000000L;
            }
            return true;
        } else if (fieldId == 40) {
            synchronized (this) {
                dirtyFlags |= 0x400000000L;
            }
            return true;
        } else if (fieldId == 102) {
            synchronized (this) {
                // 0x800000000 (1L << 35) is the highest property bit. Bits 36 and 37 are taken, so
                // a new property needs a bit above 37 and must be added to the 0x2ffffffffd guard
                // and to its own read and write masks.
                dirtyFlags |= 0x800000000L;
            }
            return true;
        }
        // Unknown ids return false, so changes to properties this form does not show schedule no
        // rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 10 routes to the chart settings model and id 22 to NavSettings. These are the same
        // ids that the two setters pass to notifyPropertyChanged.
        if (10 == variableId) {
            // A value of another type throws ClassCastException here. A null value passes the cast
            // and detaches the model.
            setSecondViewModel((ChartSettingsViewModel) variable);
        } else if (22 == variableId) {
            setFirstViewModel((NavSettings) variable);
        } else {
            // Returning false tells the caller that this binding has no variable with that id, and
            // nothing is changed.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration: 0 for settings, 1 for the other
        // model. Any other id is ignored.
        switch (localFieldId) {
            case 0:
                // The cast matches the type that setFirstViewModel registered under local field 0,
                // and case 1 below matches setSecondViewModel.
                return onChangeSettings((NavSettings) object, fieldId);
            case 1:
                return onChangeOtherModel((ChartSettingsViewModel) object, fieldId);
        }
        return false;
    }

    @Override
    public void setSecondViewModel(@Nullable ChartSettingsViewModel otherModel) {
        // This must run before the field is replaced. It moves the change observer from the
        // previous model to the new one, and with a null argument no observer is left, so property
        // changes stop arriving.
        updateRegistration(1, otherModel);
        // Assigned after the registration has moved. executeBindings and chartMaxSoundingsListener
        // read this field, not the registration.
        this.mSecondViewModel = otherModel;
        synchronized (this) {
            // Bit 0x2 lies outside the 0x2ffffffffd guard and inside otherModelFlags, so replacing
            // this model rereads max soundings and nothing else.
            dirtyFlags |= 0x2L;
        }
        // Tells observers of this binding itself that variable 10 now holds a different object.
        notifyPropertyChanged(10);
        // Only schedules executeBindings, so several setter calls in a row end in a single pass.
        super.requestRebind();
    }

    @Override
    public void setFirstViewModel(@Nullable NavSettings settings) {
        // Same sequence as setSecondViewModel, but with bit 0x1, which makes every settings view reread
        // its value.
        updateRegistration(0, settings);
        // Assigned after updateRegistration, so no settings change notifications arrive from the
        // previous object once it has been replaced.
        this.mFirstViewModel = settings;
        synchronized (this) {
            // Example: with dirtyFlags at 0x1, 0x2ffffffffd & 0x1 is 0x1, so the settings block
            // runs. otherModelFlags is 0x1 & 0x3000000002 = 0, so editText4 keeps its text.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(22);
        // A null settings still triggers a pass. It writes 0 into the numeric views and hands null
        // to the color converters.
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copy and clear under the lock. A change arriving during this pass then sets fresh bits
        // and schedules another pass instead of being wiped at the end.
        synchronized (this) {
            // Every mask test in this pass reads this local copy, so all of them see the same set
            // of bits.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Both models are read once into locals, so every getter in this pass runs on the same two
        // objects even if a setter replaces a field meanwhile.
        NavSettings settings = mFirstViewModel;
        ChartSettingsViewModel otherModel = mSecondViewModel;
        // This is the only preassigned value, because its branch below has no else. Every other
        // local gets a default in both branches.
        float cableLength = 0.0F;
        // These locals start unassigned and get a value on every path through the if/else below.
        // Java's definite assignment check enforces this.
        int electrodeCount;
        int marineChartDisplayDensityMin;
        int entryColorId;
        float recalculateThreshold;
        int markerColorId;
        float electrodeSpacing;
        float rapidSensorTowSpeed;
        int travelCourseColorId;
        float multiSegmentAngleThreshold;
        float coursePaddingStart;
        float cablePaddingFactor;
        int marineChartDisplayDensityMax;
        int navPointerColorId;
        float rapidTravelSpeed;
        int segmentSelectedColorId;
        int marineChartBackgroundColorId;
        int gpsAccuracy;
        int locationHistoryColorId;
        float gpsOffset;
        float measuringSpeed;
        float electrodeOffset;
        float minimumTurningRadius;
        int markerSelectedColorId;
        int marineChartChannelLineWidth;
        int segmentColorId;
        int numberItemsShown;
        int exitColorId;
        int courseColorId;
        float measuringTurningSpeed;
        float boatWidth;
        float coursePaddingEnd;
        int marineChartOverlayLineWidth;
        int marineChartDisplayDensity;
        // 0x2ffffffffd covers bits 0 and 2 through 35 plus the full-rebind bit. It leaves out 0x2
        // and 0x1000000000, which concern only the other model. Each value below is read only when
        // its own bit, 0x1 or the full-rebind bit is set, and is then written by a block with the
        // identical mask, so the 0 defaults never reach a view. Keep each read mask equal to its
        // write mask when editing.
        if ((0x2ffffffffdL & dirtyFlags) != 0L) {
            // With no settings attached, numeric fields default to 0 and the view shows 0.
            electrodeCount = (dirtyFlags & 0x2000800001L) != 0L && settings != null ? settings.getElectrodeCount() : 0;
            // Example: property id 114 leaves 0x8000000 in the copy. 0x2008000001 & 0x8000000 is
            // nonzero, so the getter runs, and the later block with the same mask writes
            // editText31.
            if ((dirtyFlags & 0x2008000001L) != 0L && settings != null) {
                recalculateThreshold = settings.getRecalculateThreshold();
            } else {
                recalculateThreshold = 0.0F;
            }
            // The min is read here even below API 26. The write further down also checks the API
            // level and skips setMin there.
            marineChartDisplayDensityMin = (dirtyFlags & 0x2000010001L) != 0L && settings != null ? settings.getMinDisplayDensity() : 0;
            // The color converters are called even when settings is null, and then receive null
            // instead of a color.
            if ((dirtyFlags & 0x2000000041L) != 0L) {
                // toId turns a stored color into a spinner row, and that row is passed straight to
                // setSelectedItemPosition for spinner5.
                markerColorId = ColorConverter.toId(settings != null ? settings.getMarkerColor() : null);
            } else {
                markerColorId = 0;
            }
            if ((dirtyFlags & 0x2000400001L) != 0L && settings != null) {
                electrodeSpacing = settings.getElectrodeSpacing();
            } else {
                electrodeSpacing = 0.0F;
            }
            if ((dirtyFlags & 0x2040000001L) != 0L && settings != null) {
                rapidSensorTowSpeed = settings.getRapidSensorTowSpeed();
            } else {
                rapidSensorTowSpeed = 0.0F;
            }
            if ((dirtyFlags & 0x2000000401L) != 0L) {
                travelCourseColorId = ColorConverter.toId(settings != null ? settings.getTravelCourseColor() : null);
            } else {
                travelCourseColorId = 0;
            }
            if ((dirtyFlags & 0x2004000001L) != 0L && settings != null) {
                multiSegmentAngleThreshold = settings.getMultiSegmentAngleThreshold();
            } else {
                multiSegmentAngleThreshold = 0.0F;
            }
            if ((dirtyFlags & 0x2200000001L) != 0L && settings != null) {
                coursePaddingStart = settings.getCoursePaddingStart();
            } else {
                coursePaddingStart = 0.0F;
            }
            if ((dirtyFlags & 0x2002000001L) != 0L && settings != null) {
                cablePaddingFactor = settings.getCablePaddingFactor();
            } else {
                cablePaddingFactor = 0.0F;
            }
            if ((dirtyFlags & 0x2000008001L) != 0L && settings != null) {
                // The max is read apart from progress and min, each under its own bit. See the
                // note on the write order further down.
                marineChartDisplayDensityMax = settings.getMaxDisplayDensity();
            } else {
                marineChartDisplayDensityMax = 0;
            }
            if ((dirtyFlags & 0x2000020001L) != 0L && settings != null) {
                marineChartDisplayDensity = settings.getMarineChartDisplayDensity();
            } else {
                marineChartDisplayDensity = 0;
            }
            if ((dirtyFlags & 0x2000000005L) != 0L) {
                navPointerColorId = ColorConverter.toId(settings != null ? settings.getNavPointerColor() : null);
            } else {
                navPointerColorId = 0;
            }
            if ((dirtyFlags & 0x2020000001L) != 0L && settings != null) {
                rapidTravelSpeed = settings.getRapidTravelSpeed();
            } else {
                rapidTravelSpeed = 0.0F;
            }
            if ((dirtyFlags & 0x2000000201L) != 0L) {
                segmentSelectedColorId = ColorConverter.toId(settings != null ? settings.getSegmentSelectedColor() : null);
            } else {
                segmentSelectedColorId = 0;
            }
            if ((dirtyFlags & 0x2000001001L) != 0L) {
                // Uses ChartColorConverter, so spinner9 rows follow that converter's ids and not
                // ColorConverter's.
                marineChartBackgroundColorId = ChartColorConverter.toId(settings != null ? settings.getMarineChartBackgroundColor() : null);
            } else {
                marineChartBackgroundColorId = 0;
            }
            if ((dirtyFlags & 0x2010000001L) != 0L && settings != null) {
                gpsAccuracy = settings.getGpsAveragePeriod();
            } else {
                gpsAccuracy = 0;
            }
            if ((dirtyFlags & 0x2000000801L) != 0L) {
                locationHistoryColorId = ColorConverter.toId(settings != null ? settings.getLocationHistoryColor() : null);
            } else {
                locationHistoryColorId = 0;
            }
            if ((dirtyFlags & 0x2000100001L) != 0L && settings != null) {
                gpsOffset = settings.getGpsOffset();
            } else {
                gpsOffset = 0.0F;
            }
            if ((dirtyFlags & 0x2080000001L) != 0L && settings != null) {
                measuringSpeed = settings.getMeasuringSpeed();
            } else {
                measuringSpeed = 0.0F;
            }
            if ((dirtyFlags & 0x2000200001L) != 0L && settings != null) {
                electrodeOffset = settings.getElectrodeOffset();
            } else {
                electrodeOffset = 0.0F;
            }
            if ((dirtyFlags & 0x2000040001L) != 0L && settings != null) {
                minimumTurningRadius = settings.getMinimumTurningRadius();
            } else {
                minimumTurningRadius = 0.0F;
            }
            if ((dirtyFlags & 0x2000000081L) != 0L) {
                markerSelectedColorId = ColorConverter.toId(settings != null ? settings.getMarkerSelectedColor() : null);
            } else {
                markerSelectedColorId = 0;
            }
            if ((dirtyFlags & 0x2000002001L) != 0L && settings != null) {
                // The stored width is used directly as a row index later. No converter stands
                // between the model and spinner10.
                marineChartChannelLineWidth = settings.getMarineChartLineWidth();
            } else {
                marineChartChannelLineWidth = 0;
            }
            if ((dirtyFlags & 0x2000000101L) != 0L) {
                segmentColorId = ColorConverter.toId(settings != null ? settings.getSegmentColor() : null);
            } else {
                segmentColorId = 0;
            }
            if ((dirtyFlags & 0x2800000001L) != 0L && settings != null) {
                numberItemsShown = settings.getNumberItemsShown();
            } else {
                numberItemsShown = 0;
            }
            if ((dirtyFlags & 0x2000000021L) != 0L) {
                exitColorId = ColorConverter.toId(settings != null ? settings.getExitColor() : null);
            } else {
                exitColorId = 0;
            }
            if ((dirtyFlags & 0x2000000009L) != 0L) {
                courseColorId = ColorConverter.toId(settings != null ? settings.getCourseColor() : null);
            } else {
                courseColorId = 0;
            }
            if ((dirtyFlags & 0x2100000001L) != 0L && settings != null) {
                measuringTurningSpeed = settings.getMeasuringTurningSpeed();
            } else {
                measuringTurningSpeed = 0.0F;
            }
            if ((dirtyFlags & 0x2000080001L) != 0L && settings != null) {
                boatWidth = settings.getBoatWidth();
            } else {
                boatWidth = 0.0F;
            }
            if ((dirtyFlags & 0x2400000001L) != 0L && settings != null) {
                coursePaddingEnd = settings.getCoursePaddingEnd();
            } else {
                coursePaddingEnd = 0.0F;
            }
            // There is no else here: cableLength keeps the 0.0F from its declaration.
            if ((dirtyFlags & 0x2001000001L) != 0L && settings != null) {
                cableLength = settings.getCableLength();
            }
            if ((dirtyFlags & 0x2000004001L) != 0L && settings != null) {
                marineChartOverlayLineWidth = settings.getMarineChartOverlayLineWidth();
            } else {
                marineChartOverlayLineWidth = 0;
            }
            if ((dirtyFlags & 0x2000000011L) != 0L) {
                entryColorId = ColorConverter.toId(settings != null ? settings.getEntryColor() : null);
            } else {
                entryColorId = 0;
            }
        } else {
            // Reached when no bit of 0x2ffffffffd is set. Every settings write mask below lies
            // inside that guard, so none of these zeros is ever written; they only satisfy
            // definite assignment.
            entryColorId = 0;
            electrodeCount = 0;
            boatWidth = 0.0F;
            marineChartDisplayDensityMin = 0;
            coursePaddingEnd = 0.0F;
            coursePaddingStart = 0.0F;
            cableLength = 0.0F;
            cablePaddingFactor = 0.0F;
            courseColorId = 0;
            electrodeOffset = 0.0F;
            electrodeSpacing = 0.0F;
            gpsOffset = 0.0F;
            measuringSpeed = 0.0F;
            measuringTurningSpeed = 0.0F;
            minimumTurningRadius = 0.0F;
            rapidSensorTowSpeed = 0.0F;
            rapidTravelSpeed = 0.0F;
            recalculateThreshold = 0.0F;
            multiSegmentAngleThreshold = 0.0F;
            markerColorId = 0;
            travelCourseColorId = 0;
            marineChartDisplayDensityMax = 0;
            marineChartDisplayDensity = 0;
            navPointerColorId = 0;
            segmentSelectedColorId = 0;
            marineChartBackgroundColorId = 0;
            gpsAccuracy = 0;
            locationHistoryColorId = 0;
            markerSelectedColorId = 0;
            marineChartChannelLineWidth = 0;
            segmentColorId = 0;
            numberItemsShown = 0;
            exitColorId = 0;
            marineChartOverlayLineWidth = 0;
        }
        // 0x3000000002 holds the other model's own bits (0x2 and 0x1000000000) plus the
        // full-rebind bit. Without an other model, max soundings shows 0.
        long otherModelFlags = dirtyFlags & 0x3000000002L;
        // getMaxSoundings runs only when otherModelFlags is nonzero and a model is attached.
        // Otherwise the value is 0, which setEditInt writes whenever otherModelFlags is nonzero.
        int maxSoundings = otherModelFlags != 0L && otherModel != null ? otherModel.getMaxSoundings() : 0;
        // editText1 is written here, before the listener block, while the other text views are
        // written after it. On a full rebind the other watchers are therefore attached before
        // their text is set.
        if ((dirtyFlags & 0x2000080001L) != 0L) {
            ViewBindings.setFloatText(editText1, boatWidth);
        }
        // Inverse listeners are attached only on a full rebind.
        if ((0x2000000000L & dirtyFlags) != 0L) {
            // The full-rebind bit is set only by invalidateAll, so replacing settings later does
            // not reattach these listeners. They don't need to be reattached, since each listener
            // reads mFirstViewModel or mSecondViewModel at the time of the event.
            TextViewBindingAdapter.setTextWatcher(editText1, null, null, null, this.boatWidthListener);
            // The three nulls are the before, during and after text change callbacks. The watcher
            // only forwards each change to the InverseBindingListener.
            TextViewBindingAdapter.setTextWatcher(editText3, null, null, null, this.cableLengthPaddingListener);
            TextViewBindingAdapter.setTextWatcher(editText4, null, null, null, this.chartMaxSoundingsListener);
            // The item selected and nothing selected callbacks are null, so spinner1 reports
            // selection changes only to courseColorListener.
            AdapterViewBindingAdapter.setOnItemSelectedListener(spinner1, null, null, courseColorListener);
            TextViewBindingAdapter.setTextWatcher(editText7, null, null, null, coursePaddingEndListener);
            TextViewBindingAdapter.setTextWatcher(editText8, null, null, null, this.coursePaddingStartListener);
            TextViewBindingAdapter.setTextWatcher(editText9, null, null, null, this.electrodeCountListener);
            TextViewBindingAdapter.setTextWatcher(editText10, null, null, null, electrodeOffsetListener);
            TextViewBindingAdapter.setTextWatcher(editText11, null, null, null, this.electrodeSpacingListener);
            AdapterViewBindingAdapter.setOnItemSelectedListener(spinner2, null, null, this.entryColorListener);
            AdapterViewBindingAdapter.setOnItemSelectedListener(spinner3, null, null, exitColorListener);
            TextViewBindingAdapter.setTextWatcher(editText14, null, null, null, gpsAccuracyListener);
            TextViewBindingAdapter.setTextWatcher(editText15, null, null, null, this.gpsOffsetListener);
            AdapterViewBindingAdapter.setOnItemSelectedListener(spinner4, null, null, locationHistoryColorListener);
            AdapterViewBindingAdapter.setOnItemSelectedListener(spinner5, null, null, markerColorListener);
            AdapterViewBindingAdapter.setOnItemSelectedListener(spinner6, null, null, markerSelectedColorListener);
            AdapterViewBindingAdapter.setOnItemSelectedListener(spinner7, null, null, segmentColorListener);
            AdapterViewBindingAdapter.setOnItemSelectedListener(spinner8, null, null, segmentSelectedColorListener);
            AdapterViewBindingAdapter.setOnItemSelectedListener(spinner9, null, null, marineChartBackgroundColorListener);
            AdapterViewBindingAdapter.setOnItemSelectedListener(spinner10, null, null, marineChartChannelLineWidthListener);
            // The three nulls are the start tracking, stop tracking and progress callbacks.
            // SeekBar reports programmatic progress changes too, so the setProgress call later in
            // this pass also reaches this listener.
            SeekBarBindingAdapter.setOnSeekBarChangeListener(seekBar, null, null, null, marineChartDisplayDensityListener);
            AdapterViewBindingAdapter.setOnItemSelectedListener(spinner11, null, null, marineChartOverlayLineWidthListener);
            TextViewBindingAdapter.setTextWatcher(editText24, null, null, null, measuringSpeedListener);
            TextViewBindingAdapter.setTextWatcher(editText25, null, null, null, measuringTurningSpeedListener);
            TextViewBindingAdapter.setTextWatcher(editText26, null, null, null, minimumTurningRadiusListener);
            AdapterViewBindingAdapter.setOnItemSelectedListener(spinner12, null, null, navPointerColorListener);
            TextViewBindingAdapter.setTextWatcher(editText28, null, null, null, numberItemsShownListener);
            TextViewBindingAdapter.setTextWatcher(editText29, null, null, null, rapidSensorTowSpeedListener);
            TextViewBindingAdapter.setTextWatcher(editText30, null, null, null, rapidTravelSpeedListener);
            TextViewBindingAdapter.setTextWatcher(editText31, null, null, null, recalculateThresholdListener);
            AdapterViewBindingAdapter.setOnItemSelectedListener(spinner13, null, null, travelCourseColorListener);
            TextViewBindingAdapter.setTextWatcher(editText33, null, null, null, multiSegmentAngleThresholdListener);
        }
        if ((dirtyFlags & 0x2001000001L) != 0L) {
            // Cable length refreshes on its own id 26 and also on ids 56, 57 and 59, because
            // onChangeSettings adds 0x1000000 for each of them.
            ViewBindings.setFloatText(editText2, cableLength);
        }
        if ((dirtyFlags & 0x2002000001L) != 0L) {
            ViewBindings.setFloatText(editText3, cablePaddingFactor);
        }
        if (otherModelFlags != 0L) {
            // The write uses the same otherModelFlags test as the read above, so maxSoundings
            // always holds a read value, or 0 with no model attached, whenever it is written.
            ViewBindings.setEditInt(editText4, maxSoundings);
        }
        if ((dirtyFlags & 0x2000000009L) != 0L) {
            // Selects the row that toId computed. courseColorListener reverses the step with
            // fromId when the user picks a row.
            AdapterViewBindingAdapter.setSelectedItemPosition(spinner1, courseColorId);
        }
        if ((dirtyFlags & 0x2400000001L) != 0L) {
            ViewBindings.setFloatText(editText7, coursePaddingEnd);
        }
        if ((dirtyFlags & 0x2200000001L) != 0L) {
            ViewBindings.setFloatText(editText8, coursePaddingStart);
        }
        if ((dirtyFlags & 0x2000800001L) != 0L) {
            ViewBindings.setEditInt(editText9, electrodeCount);
        }
        if ((0x2000200001L & dirtyFlags) != 0L) {
            ViewBindings.setFloatText(editText10, electrodeOffset);
        }
        if ((dirtyFlags & 0x2000400001L) != 0L) {
            ViewBindings.setFloatText(editText11, electrodeSpacing);
        }
        if ((0x2000000011L & dirtyFlags) != 0L) {
            // spinner2 and spinner3 use the entry and exit bits 0x10 and 0x20, and each shares its
            // mask with the read block above.
            AdapterViewBindingAdapter.setSelectedItemPosition(spinner2, entryColorId);
        }
        if ((0x2000000021L & dirtyFlags) != 0L) {
            AdapterViewBindingAdapter.setSelectedItemPosition(spinner3, exitColorId);
        }
        if ((0x2010000001L & dirtyFlags) != 0L) {
            // gpsAccuracy holds the GpsAveragePeriod value, written as an int with setEditInt.
            ViewBindings.setEditInt(editText14, gpsAccuracy);
        }
        if ((0x2000100001L & dirtyFlags) != 0L) {
            ViewBindings.setFloatText(editText15, gpsOffset);
        }
        if ((0x2000000801L & dirtyFlags) != 0L) {
            AdapterViewBindingAdapter.setSelectedItemPosition(spinner4, locationHistoryColorId);
        }
        if ((dirtyFlags & 0x2000000041L) != 0L) {
            AdapterViewBindingAdapter.setSelectedItemPosition(spinner5, markerColorId);
        }
        if ((0x2000000081L & dirtyFlags) != 0L) {
            AdapterViewBindingAdapter.setSelectedItemPosition(spinner6, markerSelectedColorId);
        }
        if ((0x2000000101L & dirtyFlags) != 0L) {
            AdapterViewBindingAdapter.setSelectedItemPosition(spinner7, segmentColorId);
        }
        if ((0x2000000201L & dirtyFlags) != 0L) {
            AdapterViewBindingAdapter.setSelectedItemPosition(spinner8, segmentSelectedColorId);
        }
        if ((0x2000001001L & dirtyFlags) != 0L) {
            // This row comes from ChartColorConverter.toId, the reverse of the fromId call in
            // marineChartBackgroundColorListener.
            AdapterViewBindingAdapter.setSelectedItemPosition(spinner9, marineChartBackgroundColorId);
        }
        if ((0x2000002001L & dirtyFlags) != 0L) {
            // The stored width is the row index, so a stored 2 selects the third row of spinner10.
            AdapterViewBindingAdapter.setSelectedItemPosition(spinner10, marineChartChannelLineWidth);
        }
        if ((0x2000020001L & dirtyFlags) != 0L) {
            // The text view and the seek bar always receive the same value together.
            ViewBindings.setTextInt(textView22, marineChartDisplayDensity);
            // setProgress runs before setMax and setMin. ProgressBar clamps progress to the range
            // the bar has at the time of the call, so this order decides which range a new value
            // is checked against.
            SeekBarBindingAdapter.setProgress(seekBar, marineChartDisplayDensity);
        }
        if ((0x2000008001L & dirtyFlags) != 0L) {
            // The max is reread only on its own bit, 0x1 or the full-rebind bit, independently of
            // the progress value.
            seekBar.setMax(marineChartDisplayDensityMax);
        }
        // SeekBar.setMin exists only from API 26. Below that the bar keeps its default minimum of
        // 0, and the min setting has no effect.
        if ((dirtyFlags & 0x2000010001L) != 0L && ViewDataBinding.getBuildSdkInt() >= 26) {
            seekBar.setMin(marineChartDisplayDensityMin);
        }
        if ((0x2000004001L & dirtyFlags) != 0L) {
            // Same direct width-to-row rule as spinner10, under bit 0x4000.
            AdapterViewBindingAdapter.setSelectedItemPosition(spinner11, marineChartOverlayLineWidth);
        }
        if ((0x2080000001L & dirtyFlags) != 0L) {
            ViewBindings.setFloatText(editText24, measuringSpeed);
        }
        if ((0x2100000001L & dirtyFlags) != 0L) {
            ViewBindings.setFloatText(editText25, measuringTurningSpeed);
        }
        if ((0x2000040001L & dirtyFlags) != 0L) {
            ViewBindings.setFloatText(editText26, minimumTurningRadius);
        }
        if ((0x2000000005L & dirtyFlags) != 0L) {
            // Bit 0x4 is checked here only for spinner12. No other view reacts to property id 101.
            AdapterViewBindingAdapter.setSelectedItemPosition(spinner12, navPointerColorId);
        }
        if ((0x2800000001L & dirtyFlags) != 0L) {
            // numberItemsShown is written as an int and parsed back with getInt by its listener.
            ViewBindings.setEditInt(editText28, numberItemsShown);
        }
        if ((dirtyFlags & 0x2040000001L) != 0L) {
            ViewBindings.setFloatText(editText29, rapidSensorTowSpeed);
        }
        if ((0x2020000001L & dirtyFlags) != 0L) {
            ViewBindings.setFloatText(editText30, rapidTravelSpeed);
        }
        if ((dirtyFlags & 0x2008000001L) != 0L) {
            ViewBindings.setFloatText(editText31, recalculateThreshold);
        }
        if ((dirtyFlags & 0x2000000401L) != 0L) {
            AdapterViewBindingAdapter.setSelectedItemPosition(spinner13, travelCourseColorId);
        }
        if ((dirtyFlags & 0x2004000001L) != 0L) {
            // Last write of the pass. dirtyFlags is not touched again, so bits set during the pass
            // stay for the rebind they scheduled.
            ViewBindings.setFloatText(editText33, multiSegmentAngleThreshold);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Any bit left set counts as pending, including the lone full-rebind bit left by
        // invalidateAll.
        synchronized (this) {
            // Example: straight after invalidateAll the field is 0x2000000000, so this returns
            // true until executeBindings copies and clears it.
            if (dirtyFlags != 0L) {
                return true;
            }
            // Zero means the last pass consumed every bit and no change has arrived since.
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 137438953472L is 0x2000000000 (1L << 37), only the full-rebind bit. Every write mask
            // in executeBindings contains it, so all views refresh and the listeners are attached
            // again. Any pending bits it overwrites are covered by the full rebind.
            dirtyFlags = 137438953472L;
        }
        // Only schedules executeBindings. The full-rebind bit stays set until that pass copies and
        // clears it.
        requestRebind();
    }
}
