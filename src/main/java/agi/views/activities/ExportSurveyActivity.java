/*
 * Shows a recorded survey track on a Google map so the user can mark a span of soundings and
 * export it to a file. Creation binds the layout to the shared survey, selection, sensor and map
 * state, builds two popup menus and a progress dialog, and adds observers that redraw the map when
 * the crosshair count or either selection index changes. Once the map is ready, refreshMapOverlays
 * rebuilds the track polylines, the start and end markers and the crosshair from the survey chart,
 * and zoomToSurvey fits the camera to the chart's extent. Export runs from the popup menu through
 * the filename dialog into the selection's export call. Its outcome arrives as an ExportDoneEvent,
 * which is received only between onStart and onStop, while the event bus registration lasts.
 */
package agi.views.activities;

import app.device.ViewUtils;

import agi.framework.app.AGIApplication;
import agi.framework.views.fab.FloatingActionButton;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.TextViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;

import app.binding.ToolbarActionsBinding;
import app.chart.data.SoundingGroup;
import app.chart.data.SoundingTrack;
import androidx.core.content.ContextCompat;
import app.dialog.SurveyFilenameDialog;
import app.events.ExportDoneEvent;
import app.events.MapLayersRequestedEvent;
import app.events.SurveySettingsRequestedEvent;
import app.logging.Logger;
import mapbinding.MapFragmentBinder;

import com.agi.app.base.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings({"WeakerAccess", "PointlessBooleanExpression", "SimplifiableIfStatement", "ConstantConditions", "UnnecessaryLocalVariable"})
public class ExportSurveyActivity extends BaseActivity implements MapFragmentBinder.MapReadyCallback, SurveyFilenameDialog.SurveyFilenameListener {

    // misc
    protected ProgressDialog progressDialog;

    // map
    protected GoogleMap map;
    // Anchored on the back button and filled from the export menu; onPopupMenuClick shows or hides
    // its second item before each showing.
    protected PopupMenu mapTypePopup = null;
    // Created once by updateCrosshairMarker and only moved after that; markerClickListener leaves
    // it out of the info window toggling.
    protected Marker crosshairMarker;
    // Polylines drawn by the last updateSurveyPolylines call, kept so the next call can remove
    // them before it draws: three entries with a selection, one without.
    protected List<Polyline> trackPolylines = new ArrayList<>();
    // Tag of the marker whose info window is open, 0 for start and 1 for end, or -1 when none is
    // open; a map click resets it.
    protected int selectedMarkerIndex = -1;
    // Green marker on the sounding at the selection's start index, rebuilt on each refresh with
    // tag 0.
    protected Marker startMarker;
    // Red marker on the sounding at the selection's stop index, rebuilt on each refresh with tag
    // 1.
    protected Marker endMarker;
    // Map type menu anchored on the third footer button, also shown on a MapLayersRequestedEvent.
    protected PopupMenu layersPopup = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // data bind
        ToolbarActionsBinding binding = DataBindingUtil.setContentView(this, R.layout.fragment_survey_export);
        // The data binding and the code below share the same AppState objects, so the layout and
        // the map react to the same changes.
        binding.setTrack(AppState.getSurvey());
        binding.setFilter(AppState.getSelection());
        binding.setSensor(AppState.getSensorState());

        binding.setLegend(AppState.getMapState());
        TextViewCompat.setTextAppearance(binding.listPanel.tempLabel, R.style.agi_textappearance_appcompat_small);
        TextViewCompat.setTextAppearance(binding.listPanel.depthLabel, R.style.agi_textappearance_appcompat_small);
        TextViewCompat.setTextAppearance(binding.listPanel.gradientLabel, R.style.agi_textappearance_appcompat_small);
        TextViewCompat.setTextAppearance(binding.listPanel.axisLabel, R.style.agi_textappearance_appcompat_small);
        TextViewCompat.setTextAppearance(binding.listPanel.scaleLabel, R.style.agi_textappearance_appcompat_small);
        TextViewCompat.setTextAppearance(binding.listPanel.rangeLabel, R.style.agi_textappearance_appcompat_small);
        // One LayoutParams object, with zero height and weight 0.2, is given to six labels and two
        // layouts, so the weight rather than the content sizes each of these eight views.
        TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, 0, 0.2f);
        binding.listPanel.tempLabel.setLayoutParams(lp);
        binding.listPanel.axisLabel.setLayoutParams(lp);
        binding.listPanel.depthLabel.setLayoutParams(lp);
        binding.listPanel.scaleLabel.setLayoutParams(lp);
        binding.listPanel.gradientLabel.setLayoutParams(lp);
        binding.listPanel.rangeLabel.setLayoutParams(lp);
        binding.listPanel.chartLayout.setLayoutParams(lp);
        binding.listPanel.waterLayout.setLayoutParams(lp);
        // The legend is set up before it is started.
        binding.listPanel.marineChartLegend.setUp();
        binding.listPanel.marineChartLegend.start();

        // build popups for toolbars, fab buttons
        mapTypePopup = new PopupMenu(this, binding.backButton);
        // Menu clicks go to exportMenuListener, which opens either the filename dialog or the
        // survey picker.
        mapTypePopup.getMenuInflater().inflate(R.menu.menu_export_survey, mapTypePopup.getMenu());
        mapTypePopup.setOnMenuItemClickListener(exportMenuListener);

        // The third footer button is the anchor for the map type menu.
        FloatingActionButton fab = binding.footerPanel.fabThree;
        layersPopup = new PopupMenu(this, fab);
        layersPopup.getMenuInflater().inflate(R.menu.menu_map_layers, layersPopup.getMenu());
        // Clicks go through the lambda to onMapTypeMenuItem, which expects onMapReady to have set
        // map.
        layersPopup.setOnMenuItemClickListener(layersMenuListener);

        // add long click support to zoom in, zoom out buttons
        binding.footerPanel.fabFive.setOnTouchListener(AppState.getMapState().rightTouchListener);
        // The fifth footer button uses the map state's right touch listener and the sixth its left
        // one.
        binding.footerPanel.fabSix.setOnTouchListener(AppState.getMapState().leftTouchListener);

        // bind map
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The binder is not stored; this activity is passed as its MapReadyCallback, and
        // onMapReady is where map first becomes usable.
        new MapFragmentBinder(mapFragment, this);

        // enable follow mode
        AppState.getSurvey().hasRightData.set(true);

        // observers
        AppState.getSurvey().leftCount.addOnPropertyChangedCallback(pointsObserver);
        // Both indexes share one observer, so each change to either one redraws the polylines, the
        // markers and the crosshair.
        AppState.getSelection().startIndex.addOnPropertyChangedCallback(selectionObserver);
        // All three callbacks are removed in onDestroy, which matches adding them here in
        // onCreate.
        AppState.getSelection().stopIndex.addOnPropertyChangedCallback(selectionObserver);

        // create progress dialog
        progressDialog = new ProgressDialog(this);
        // The same dialog is handed to the selection's export call and hidden when the export
        // result event arrives.
        progressDialog.setTitle(getString(R.string.exporting_survey_title));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog cannot be cancelled, so the user cannot dismiss it while an export is still
        // running.
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onStart() {
        Logger.trace();
        super.onStart();

        // Registration lasts only while the activity is started, so an ExportDoneEvent sent while
        // it is stopped is not handled here.
        AGIApplication.eventBus.register(this);
        // The controller's camera idle listener is added here and removed in onStop, so it follows
        // the same started period.
        AppState.getMapState().addListener(AGIApplication.instance.getController().cameraIdleListener);
    }

    @Override
    protected void onStop() {
        Logger.trace();
        super.onStop();

        AGIApplication.eventBus.unregister(this);
        AppState.getMapState().removeListener(AGIApplication.instance.getController().cameraIdleListener);
    }

    @Override
    protected void onDestroy() {
        // The shared state would otherwise keep calling into this destroyed activity.
        AppState.getSurvey().leftCount.removeOnPropertyChangedCallback(pointsObserver);
        AppState.getSelection().startIndex.removeOnPropertyChangedCallback(selectionObserver);
        AppState.getSelection().stopIndex.removeOnPropertyChangedCallback(selectionObserver);
        super.onDestroy();
    }

    // Events

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSurveySettingsRequestedEvent(SurveySettingsRequestedEvent event) {
        Logger.trace();
        openSurveySettings();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickMapLayersEvent(MapLayersRequestedEvent event) {
        Logger.trace();
        // Shows the same map type menu that the third footer button anchors.
        layersPopup.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExportSurveyCompletedEvent(ExportDoneEvent event) {
        Logger.info("success: %b", event.succeeded);
        // The dialog is hidden, not dismissed, so the same instance can be shown again by the next
        // export.
        progressDialog.hide();
        if (event.succeeded) {
            Toast.makeText(this, this.getString(R.string.export_survey_succeeded), Toast.LENGTH_LONG).show();
        } else {
            // A failed export gets a modal alert, while a successful one gets only a long toast.
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle(getString(R.string.alert));
            dialog.setMessage(getString(R.string.export_survey_failed));
            dialog.setIcon(R.drawable.icon);
            dialog.show();
        }
    }

    // Listeners

    @Override
    public void onFilenameEntered(String tag, CharSequence filename) {
        Logger.trace();
        // The chosen name is stored on the shared selection before export starts, and the progress
        // dialog goes with the export call.
        AppState.getSelection().fileName.set(filename.toString());
        AppState.getSelection().export(progressDialog);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap map) {
        Logger.trace();
        this.map = map;

        // request permissions
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            // Requests both permissions only when neither is granted; if either one is granted,
            // the my-location layer is turned on at once.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 571);
        } else {
            map.setMyLocationEnabled(true);
        }

        // The map's own toolbar, compass, zoom and location buttons are turned off, and the footer
        // buttons and touch listeners take their place.
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        // Map and marker clicks both update selectedMarkerIndex, which drives the info window
        // toggling.
        map.setOnMapClickListener(mapClickListener);
        map.setOnMarkerClickListener(markerClickListener);

        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        // The map state gets the same map instance, and its touch listeners act on it.
        AppState.getMapState().setMap(map);
        // Overlays are drawn only now, because each overlay method needs map to add markers and
        // lines.
        refreshMapOverlays();

        // Fits the camera once the overlays exist; a failure here is logged inside zoomToSurvey.
        zoomToSurvey();
    }

    // Utility Methods

    protected Polyline addPolylineSegment(SoundingTrack track, int startIdx, int endIdx, PolylineOptions polylineOptions) {
        // Adds points from startIdx up to but not including endIdx: startIdx 10 and endIdx 20 add
        // soundings 10 to 19. An empty range still adds a polyline with no points, and the
        // caller's options object is filled in place.
        for (int i = startIdx; i < endIdx; i++) {
            SoundingGroup sounding = track.get(i);
            polylineOptions.add(new LatLng(sounding.latitude, sounding.longitude));
        }
        return map.addPolyline(polylineOptions);
    }

    protected void zoomToSurvey() {
        Logger.trace();

        // Any exception from reading the chart extent or moving the camera is logged, and the
        // camera stays where it was.
        try {
            LatLng sw = AppState.getSurvey().chart.getMinLatLng();
            LatLng ne = AppState.getSurvey().chart.getMaxLatLng();

            LatLngBounds bounds = new LatLngBounds.Builder().include(sw).include(ne).build();
            // The bounds span the chart's minimum and maximum corners, with 200 pixels of padding.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));

        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    // Methods

    protected void openSurveySettings() {
        Logger.trace();

        final Intent intent = new Intent(this, SurveySettingsActivity.class);
        // Request code 563 is not handled in onActivityResult, which acts only on 561.
        startActivityForResult(intent, 563);
    }

    protected void openSurveySelection() {
        Logger.trace();

        // re-initialize file selection
        AppState.getSurveySelection().reset();

        // open selection activity
        final Intent intent = new Intent(this, SelectSurveyActivity.class);
        // On RESULT_OK, onActivityResult copies the picked file name and data into the selection
        // and redraws.
        startActivityForResult(intent, 561);
    }

    protected void showFilenameDialog() {
        Logger.trace();

        // derive the export file name from the survey name
        String name = AppState.getSelection().title.get().replace(".stg", "_lin.stg");

        // The default name swaps ".stg" for "_lin.stg": a title of survey.stg gives
        // survey_lin.stg, and a title without ".stg" is offered unchanged.
        SurveyFilenameDialog dialog = SurveyFilenameDialog.newInstance("SURVEY_FILENAME_DIALOG_TAG", getString(R.string.label_enter_filename), name, true);
        // The same tag string is passed to the dialog and used for the fragment transaction.
        dialog.show(getSupportFragmentManager(), "SURVEY_FILENAME_DIALOG_TAG");
    }

    protected void refreshMapOverlays() {
        // Polylines are drawn first, then markers, then the crosshair; each step takes its own
        // clone of the chart.
        Logger.trace();
        updateSurveyPolylines();
        updateSurveyMarkers();
        updateCrosshairMarker();
    }

    // SneakyThrows lets the checked exception that clone may declare pass through without a throws
    // clause.
    @SneakyThrows
    protected void updateSurveyMarkers() {
        SoundingTrack track = (SoundingTrack) AppState.getSurvey().chart.clone();

        int startIdx = AppState.getSelection().startIndex.get();
        // The raw indexes are used here without the min and max ordering that
        // updateSurveyPolylines applies, so the green marker stays on startIndex even when it is
        // larger; -1 means no marker.
        int endIdx = AppState.getSelection().stopIndex.get();

        // With an empty chart nothing is removed, so markers from an earlier refresh stay on the
        // map.
        if (track.size() > 0) {
            // remove existing start marker
            if (startMarker != null) {
                // Each refresh removes the marker and clears the field, so the marker below is
                // built again with the current index and position.
                startMarker.remove();
                startMarker = null;
            }

            // add start marker
            if (startIdx != -1) {
                SoundingGroup sounding = track.get(startIdx);
                if (startMarker != null) {
                    startMarker.hideInfoWindow();
                    startMarker.setPosition(new LatLng(sounding.latitude, sounding.longitude));
                } else {
                    IconGenerator iconBuilder = new IconGenerator(this);
                    iconBuilder.setColor(getResources().getColor(R.color.google_green));
                    iconBuilder.setTextAppearance(this, R.style.map_marker_text_appearance);
                    iconBuilder.setContentPadding(5, 5, 5, 5);

                    // The index is the icon text and the title: startIdx 12 shows "12". The
                    // snippet gives latitude and longitude with %f's six decimals.
                    String text = Integer.toString(startIdx);
                    BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(iconBuilder.makeIcon(text));

                    MarkerOptions options = new MarkerOptions()
                            .title(text)
                            .snippet(String.format("%f, %f", sounding.latitude, sounding.longitude))
                            .position(new LatLng(sounding.latitude, sounding.longitude))
                            .icon(descriptor);

                    startMarker = map.addMarker(options);
                    // Its z-index of 1 against the end marker's 2 puts the end marker on top when
                    // the two overlap.
                    startMarker.setZIndex(1);
                    // The marker click reads this tag; the end marker's is 1
                    startMarker.setTag(0);
                }
            }

            // remove existing end marker
            if (endMarker != null) {
                endMarker.remove();
                endMarker = null;
            }

            // add end marker
            if (endIdx != -1) {
                // The stop index is used as given and must be within the track's size.
                SoundingGroup sounding = track.get(endIdx);
                if (endMarker != null) {
                    endMarker.hideInfoWindow();
                    endMarker.setPosition(new LatLng(sounding.latitude, sounding.longitude));
                } else {
                    IconGenerator iconBuilder = new IconGenerator(this);
                    // Red separates the end marker from the green start marker.
                    iconBuilder.setColor(getResources().getColor(R.color.google_red));
                    iconBuilder.setTextAppearance(this, R.style.map_marker_text_appearance);
                    iconBuilder.setContentPadding(5, 5, 5, 5);

                    String text = Integer.toString(endIdx);
                    BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(iconBuilder.makeIcon(text));

                    MarkerOptions options = new MarkerOptions()
                            .title(text)
                            .snippet(String.format("%f, %f", sounding.latitude, sounding.longitude))
                            .position(new LatLng(sounding.latitude, sounding.longitude))
                            .icon(descriptor);

                    endMarker = map.addMarker(options);
                    endMarker.setZIndex(2);
                    // markerClickListener casts this tag to Integer to tell which marker's window
                    // is open.
                    endMarker.setTag(1);
                }
            }
        }
    }

    // Same checked exception handling as updateSurveyMarkers.
    @SneakyThrows
    protected void updateSurveyPolylines() {
        // remove existing
        for (Polyline trackPolyline : trackPolylines) {
            // The old lines are removed before the empty chart check, so an empty chart leaves no
            // track lines on the map.
            trackPolyline.remove();
        }
        trackPolylines.clear();

        // get survey track
        SoundingTrack track = (SoundingTrack) AppState.getSurvey().chart.clone();

        // bail if no data
        int count = track.size();
        // Nothing is drawn for an empty chart, and the list stays empty.
        if (count <= 0) {
            return;
        }

        // create polyline options
        PolylineOptions startPolylineOptions = new PolylineOptions().width(2).color(getResources().getColor(R.color.google_green)).geodesic(true);
        // Each segment needs its own options object, because addPolylineSegment appends points
        // into the options it is given; the parts outside the selection are green and the selected
        // span is red.
        PolylineOptions endPolylineOptions = new PolylineOptions().width(2).color(getResources().getColor(R.color.google_green)).geodesic(true);
        PolylineOptions selectedPolylineOptions = new PolylineOptions().width(2).color(getResources().getColor(R.color.google_red)).geodesic(true);

        // build polylines based on selection
        int startIdx = Math.min(AppState.getSelection().startIndex.get(), AppState.getSelection().stopIndex.get());
        // Ordering the two indexes lets a stop before the start still work: start 40 and stop 15
        // give startIdx 15 and endIdx 40.
        int endIdx = Math.max(AppState.getSelection().startIndex.get(), AppState.getSelection().stopIndex.get());
        Polyline trackPolyline;

        // If either index is -1, min returns -1, so this one check also covers a half-set
        // selection: start 5 and stop -1 give startIdx -1, and the whole track is drawn green.
        boolean hasSelection = (startIdx != -1) && (endIdx != -1);

        if (hasSelection) {
            // add start polyline
            trackPolyline = addPolylineSegment(track, 0, startIdx, startPolylineOptions);
            // Each polyline is stored so that the next refresh can remove it.
            trackPolylines.add(trackPolyline);
            // add selected polyline
            trackPolyline = addPolylineSegment(track, startIdx, endIdx, selectedPolylineOptions);
            trackPolylines.add(trackPolyline);
            // add end polyline
            trackPolyline = addPolylineSegment(track, endIdx, count, endPolylineOptions);
        } else {
            // add polyline for the whole track
            trackPolyline = addPolylineSegment(track, 0, count, startPolylineOptions);
        }
        // The last polyline of either branch is stored here, which gives three entries with a
        // selection and one without.
        trackPolylines.add(trackPolyline);
    }

    // Same checked exception handling as the other overlay methods.
    @SneakyThrows
    protected void updateCrosshairMarker() {
        // get survey data
        SoundingTrack track = (SoundingTrack) AppState.getSurvey().chart.clone();

        // bail if no data
        int count = track.size();
        // An empty chart leaves any existing crosshair where it was.
        if (count <= 0) {
            return;
        }

        // get selected sounding
        int index = AppState.getSurvey().leftCount.get();
        // The survey's leftCount is the index of the sounding under the crosshair, and
        // pointsObserver calls this method again whenever it changes.
        SoundingGroup sounding = track.get(index);

        // update crosshair marker
        if (map != null && sounding != null) {
            // The null map check covers observer calls that come before onMapReady; once created,
            // the marker is only moved.
            if (crosshairMarker != null) {
                crosshairMarker.setPosition(new LatLng(sounding.latitude, sounding.longitude));
            } else {
                // The 0.5, 0.5 anchor centres the crosshair icon on the sounding.
                MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(sounding.latitude, sounding.longitude)).alpha(1.0f);
                // The icon is tinted with the HSV colour at hue 60, full saturation and full
                // value.
                markerOptions.icon(ViewUtils.createMarkerIcon(R.drawable.ic_crosshair_circle, Color.HSVToColor(new float[]{60, 1, 1})));
                crosshairMarker = map.addMarker(markerOptions);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.trace();

        // Only a successful return from the survey picker, request code 561, is handled.
        if ((resultCode == RESULT_OK) && (requestCode == 561)) {
            // Without a map, the picked survey is not copied into the selection.
            if (map != null) {
                // clear current selection
                AppState.getSelection().reset();

                // update selection
                AppState.getSelection().title.set(AppState.getSurveySelection().stgFileName.get());
                // The title and item come from the survey selection state, which the picker filled
                // after openSurveySelection reset it.
                AppState.getSelection().selectedItem.set(AppState.getSurveySelection().stgData.get());

                // update map
                refreshMapOverlays();
                // The overlays are redrawn before the camera fits to the newly selected survey.
                zoomToSurvey();
            }
        }
    }

    // Listeners

    protected Observable.OnPropertyChangedCallback pointsObserver = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            // Only the crosshair moves when the sounding count changes; the track and markers are
            // left alone.
            updateCrosshairMarker();
        }
    };
    // Each change to either selection index rebuilds all overlays.
    protected Observable.OnPropertyChangedCallback selectionObserver = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            refreshMapOverlays();
        }
    };
    protected GoogleMap.OnMapClickListener mapClickListener = new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // A map click only forgets which marker's window is open.
            selectedMarkerIndex = -1;
        }
    };
    // Returning true replaces the default marker click handling, so the window is toggled here. A
    // first click on start shows its window and stores 0, a second click hides it and stores -1,
    // and clicking end in between shows end and stores 1. The crosshair has no tag, so it skips
    // the cast and only resets the index.
    protected GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            if (!marker.equals(crosshairMarker)) {
                int markerIndex = (Integer) marker.getTag();
                if (selectedMarkerIndex != markerIndex) {
                    marker.showInfoWindow();
                    selectedMarkerIndex = markerIndex;
                    return true;
                }
                marker.hideInfoWindow();
            }
            selectedMarkerIndex = -1;
            return true;
        }
    };

    protected PopupMenu.OnMenuItemClickListener exportMenuListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int itemID = item.getItemId();
            // The click is consumed for every id, including ids that match neither case.
            switch (itemID) {
                case R.id.action_export_survey:
                    // Starts the export path: filename dialog, then onFilenameEntered, then the
                    // selection's export call.
                    showFilenameDialog();
                    break;

                case R.id.action_open_survey:
                    // Opens the survey picker, whose result is handled under request code 561.
                    openSurveySelection();
                    break;
            }
            return true;
        }
    };
    protected PopupMenu.OnMenuItemClickListener layersMenuListener = item -> ExportSurveyActivity.this.onMapTypeMenuItem(item);

    // Every id is checked and logged, but only the five map type ids change the map; map must
    // already be set by onMapReady.
    private boolean onMapTypeMenuItem(MenuItem item) {
        // update state
        item.setChecked(true);

        // log it
        Logger.info(item.getTitle().toString());

        // set the map type
        switch (item.getItemId()) {
            case R.id.map_type_none:
                map.setMapType(GoogleMap.MAP_TYPE_NONE);
                break;
            case R.id.map_type_normal:
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case R.id.map_type_satellite:
                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
            case R.id.map_type_terrain:
                map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;
            case R.id.map_type_hybrid:
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
        }

        return true;
    }

    // Public with a View parameter, the form that layout onClick handlers take.
    public void onClickFitSurveyToMap(View v) {
        Logger.trace();
        zoomToSurvey();
    }

    public void onPopupMenuClick(View v) {
        // enable the second menu item only if there is a current selection
        boolean hasSelection = (AppState.getSelection().startIndex.get() != -1) && (AppState.getSelection().stopIndex.get() != -1);
        // With no selection, item 1 is both disabled and hidden, and the menu shows again with the
        // current state each time.
        mapTypePopup.getMenu().getItem(1).setEnabled(hasSelection);
        mapTypePopup.getMenu().getItem(1).setVisible(hasSelection);
        mapTypePopup.show();
    }

    @Override
    public void onFilenameDialogCancelled(String tag) {
        // Cancelling only logs; the selection's file name keeps its earlier value and no export
        // starts.
        Logger.trace();
    }
}
