/*
 * Drives the guided-navigation map screen, wiring shared AppState models into a data-bound layout,
 * three popup menus and a steering overlay with compass and heading icons. onCreate builds the
 * views and picks a survey route from the intent or from existing state; onMapReady later receives
 * the Google map, installs the app controller's listeners and draws the route. The lifecycle
 * methods forward to the path overlay and pair up their registrations: the event bus is registered
 * in onStart and unregistered in onStop, the camera-move listener in onResume and onPause, and the
 * orientation tracker in onPostResume and onPause. Plan files and survey settings come back
 * through onActivityResult, which redraws the route and fits the camera to it.
 */
package agi.views.activities;

import app.device.FileUtils;

import agi.framework.app.AGIApplication;
import agi.framework.models.geo.LocationHistoryView;
import agi.framework.views.PathOverlayView;
import agi.framework.views.fab.FloatingActionButton;
import agi.framework.views.fab.FloatingActionMenu;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import app.binding.SteeringOverlayBinding;
import app.binding.GuidedNavigationBinding;

import androidx.core.content.ContextCompat;

import app.events.FixedCompassChangedEvent;
import app.events.FollowCurrentLocationEvent;
import app.events.GuidedNavigationMenuEvent;
import app.events.MapLayersRequestedEvent;
import app.events.SurveySettingsRequestedEvent;

import app.logging.Logger;

import mapbinding.MapFragmentBinder;

import app.route.MissionPlan;

import app.telemetry.MapPositionBinder;
import app.telemetry.OrientationTracker;

import app.ui.items.GpsSentence;

import com.agi.app.base.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;

import text.StringUtils2;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Nearly every handler reaches the map through the map field, which stays null until onMapReady
 * runs, so code that may run earlier checks it first.
 */
public class GuidedNavigationActivity extends BaseActivity implements MapFragmentBinder.MapReadyCallback {
    protected SupportMapFragment mapFragment;
    protected ViewGroup contentContainer;
    protected PopupMenu mainMenu = null;
    protected PopupMenu layersMenu = null;
    protected PopupMenu refreshRateMenu = null;
    protected View fab;
    protected GoogleMap map;

    protected OrientationTracker compassTracker;
    /**
     * Last end angle of the compass icon's rotation, so each new animation starts where the
     * previous one finished instead of jumping from zero.
     */
    protected float compassAngle = 0;
    /**
     * Same role as compassAngle for the heading icon, updated only when a GPS sentence is
     * available.
     */
    protected float headingAngle = 0;
    protected ImageView compassImage;
    protected ImageView bearingImage;
    protected PathOverlayView pathOverlay;
    protected LocationHistoryView locationHistoryView;

    protected MapPositionBinder locationUpdater;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Logger.trace();

        // Binding the AppState models here makes the layout reflect shared display, list,
        // firmware, survey and map state without this activity copying any values.
        GuidedNavigationBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_guided_navigation);

        binding.setLocation(AppState.getDisplayState());
        binding.setTrackModel(AppState.getListState());
        binding.setStatus(AppState.getFirmwareState());
        binding.setFlags(AppState.getSurveyState());
        binding.setNavModel(AppState.getMapState());
        // The two footer buttons take their touch handling from the shared map state, not from
        // this activity.
        binding.mapBinding.footerBinding.fabFive.setOnTouchListener(AppState.getMapState().rightTouchListener);
        binding.mapBinding.footerBinding.fabSix.setOnTouchListener(AppState.getMapState().leftTouchListener);

        contentContainer = (ViewGroup) binding.mapBinding.mapBinding.getRoot();

        FloatingActionButton fabMenu = binding.mapBinding.fabMain;
        fab = fabMenu;
        mainMenu = new PopupMenu(this, fabMenu);
        mainMenu.getMenuInflater().inflate(R.menu.menu_guided_navigation_main, mainMenu.getMenu());
        mainMenu.setOnMenuItemClickListener(mainMenuItemListener);

        FloatingActionButton mapLayersButton = binding.mapBinding.footerBinding.fabThree;
        layersMenu = new PopupMenu(this, mapLayersButton);
        layersMenu.getMenuInflater().inflate(R.menu.menu_map_layers, layersMenu.getMenu());
        layersMenu.setOnMenuItemClickListener(mapLayersListener);

        FloatingActionMenu calcCourseButton = binding.mapBinding.fabMenu;
        refreshRateMenu = new PopupMenu(this, calcCourseButton);
        refreshRateMenu.getMenuInflater().inflate(R.menu.menu_calc_course_refresh_rates, refreshRateMenu.getMenu());
        refreshRateMenu.setOnMenuItemClickListener(refreshRateListener);
        // A long press on the course menu button opens the refresh-rate popup through
        // calcCourseLongClickListener.
        binding.mapBinding.fabMenu.setOnMenuButtonLongClickListener(calcCourseLongClickListener);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // This activity is passed as the MapReadyCallback, so the map arrives later in onMapReady;
        // everything that needs the map must wait for that call.
        new MapFragmentBinder(mapFragment, this);

        SteeringOverlayBinding bind = binding.steeringOverlay;
        compassImage = bind.compassIcon;
        bearingImage = bind.headingIcon;

        pathOverlay = bind.pathOverlay;
        // The saved bundle goes to the overlay here and is written back by saveMapState in
        // onSaveInstanceState, so its map state survives recreation.
        pathOverlay.onCreateMap(savedInstanceState);

        locationHistoryView = binding.mapBinding.locationHistory;
        locationHistoryView.setLocationHistory(AppState.getSurveyState().getRoutePoints());

        compassTracker = new OrientationTracker(this);
        compassTracker.setListener(compassListener);
        locationUpdater = new MapPositionBinder();

        Intent intent = getIntent();
        String filename = intent.getStringExtra("EXTRA_NAME_FILE_NAME");

        // A file name in the intent wins: its waypoints are loaded and it replaces the current
        // route. Without one, a route already held in survey state is reused, and the plan picker
        // opens only when there is neither.
        if (StringUtils2.isNotEmpty(filename)) {
            MissionPlan plan = new MissionPlan(filename);
            plan.loadWaypoints();
            AppState.getSurveyState().setRoute(plan);
        } else if (!AppState.getSurveyState().hasRoute()) {
            openSurveyPlanPicker();
        }

    }

    @Override
    protected void onStart(){
        Logger.trace();
        super.onStart();

        pathOverlay.onStartMap();
        AGIApplication.eventBus.register(this);
    }

    @Override
    protected void onResume(){
        Logger.trace();
        super.onResume();

        pathOverlay.onResumeMap();
        // Registered in onResume and unregistered in onPause so the shared map state only reports
        // camera moves to the controller while this screen is in the foreground.
        AppState.getMapState().register(AGIApplication.instance.getController().cameraMoveStartedListener);
    }

    @Override
    protected void onPostResume(){
        Logger.trace();
        super.onPostResume();

        // The tracker starts only when the compass is not fixed; onFixedCompassChangedEvent starts
        // or stops it later if the setting changes while the screen is shown.
        boolean fixedCompass = AppState.getSurveyState().fixedCompass.get();
        if (!fixedCompass) {
            compassTracker.start();
        }
    }

    @Override
    protected void onPause(){
        Logger.trace();
        super.onPause();

        pathOverlay.onPauseMap();

        compassTracker.stop();

        // The controller is asked for the same listener instance that onResume registered, which
        // the unregister call needs in order to remove it.
        AppState.getMapState().unregister(AGIApplication.instance.getController().cameraMoveStartedListener);
    }

    @Override
    protected void onStop(){
        Logger.trace();
        super.onStop();

        pathOverlay.onStopMap();

        // Event-bus subscribers below receive events only between onStart and onStop.
        AGIApplication.eventBus.unregister(this);
    }

    @Override
    protected void onDestroy(){
        Logger.trace();
        super.onDestroy();

        pathOverlay.onDestroyMap();
    }

    @Override
    public void onLowMemory(){
        Logger.trace();
        super.onLowMemory();

        pathOverlay.onLowMemoryMap();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        Logger.trace();
        super.onSaveInstanceState(outState);

        pathOverlay.saveMapState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        Logger.trace();

        switch (requestCode) {
            // Matches the request code used by openSurveyPlanPicker. The old route is dropped and
            // the map cleared before the chosen file is resolved, loaded and drawn, so markers
            // from two plans never overlap; the camera is then fitted to the new plan.
            case 558: {
                if (resultCode == RESULT_OK) {
                    AppState.getSurveyState().setRoute(null);
                    if (map != null) {
                        map.clear();
                    }

                    String fileName = data.getStringExtra("EXTRA_NAME_FILE_NAME");
                    fileName = FileUtils.resolvePlanPath(fileName);
                    MissionPlan plan = new MissionPlan(fileName);
                    plan.loadWaypoints();

                    AppState.getSurveyState().setRoute(plan);
                    plan.addToMap(this, map);
                    onClickFitSurveyToMap(null);
                }
                break;
            }
            // Matches the request code used by openSurveySettings. Settings may change the current
            // plan, so its waypoints are reloaded and the map is redrawn from scratch; with no
            // route nothing happens.
            case 563: {
                if (!AppState.getSurveyState().hasRoute()) {
                    break;
                }

                AppState.getSurveyState().getRoute().loadWaypoints();
                map.clear();
                AppState.getSurveyState().getRoute().addToMap(this, map);
                onClickFitSurveyToMap(null);
                break;
            }
        }
    }

    /**
     * Opens the file explorer at the SurveyPlans folder under the external files root; the chosen
     * file comes back to onActivityResult.
     */
    protected void openSurveyPlanPicker(){
        Logger.trace();
        File planFileDir = FileUtils.getExternalFilesRoot();
        planFileDir = new File(planFileDir, "SurveyPlans/");
        Intent intent = new Intent(this, FileExplorerActivity.class);
        intent.putExtra("EXTRA_NAME_PATH", planFileDir.getAbsolutePath());
        startActivityForResult(intent, 558);
    }

    protected void openSurveySettings(){
        Logger.trace();
        Intent intent = new Intent(this, SurveySettingsActivity.class);
        startActivityForResult(intent, 563);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap){
        Logger.trace();
        map = googleMap;
        // Clearing first means the map holds only what this method and the route draw below.
        map.clear();

        // Ask for location access only when neither location permission is granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                    571);
        } else {
            map.setMyLocationEnabled(true);
        }

        // Map toolbar, indoor picker, zoom buttons and built-in compass are all turned off; the
        // steering overlay supplies its own compass.
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setIndoorLevelPickerEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setCompassEnabled(false);

        // Every camera, click, marker and drag callback goes to the application controller, so map
        // interaction logic lives there, not in this activity.
        map.setOnCameraIdleListener(AGIApplication.instance.getController().cameraIdleListener);
        map.setOnCameraMoveListener(AGIApplication.instance.getController().cameraMoveListener);
        map.setOnCameraMoveStartedListener(AGIApplication.instance.getController().cameraMoveStartedListener);
        map.setOnMapClickListener(AGIApplication.instance.getController().mapClickListener);
        map.setOnMapLongClickListener(AGIApplication.instance.getController().mapLongClickListener);
        map.setOnMarkerClickListener(AGIApplication.instance.getController().markerClickListener);
        map.setOnMarkerDragListener(AGIApplication.instance.getController().markerDragListener);

        // Hybrid is the starting map type; the layers popup can change it later.
        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        // A route chosen before the map was ready is drawn now and the camera fitted to it.
        if (AppState.getSurveyState().hasRoute()) {
            AppState.getSurveyState().getRoute().addToMap(this, map);
            onClickFitSurveyToMap(null);
        }

        // The map is handed to shared map state and the history view last, after listeners and the
        // route are in place.
        AppState.getMapState().setMap(map);
        locationHistoryView.setMap(map);
    }

    private boolean onCourseCalculateLongClick(View v) {
        Logger.debug("mOnCourseCalculateLongClickListener.onLongClick()");
        refreshRateMenu.show();
        return true;
    }
    /**
     * Listener fields are set when the object is constructed, before onCreate runs, so they are
     * never null when onCreate attaches them.
     */
    protected View.OnLongClickListener calcCourseLongClickListener = (v) -> onCourseCalculateLongClick(v);

    /**
     * Does nothing until the map exists, since there is nothing to fit before onMapReady; the view
     * argument is passed through and may be null, as the internal callers pass.
     */
    public void onClickFitSurveyToMap(View view) {
        Logger.trace();
        if(map != null) {
            AppState.getSurveyState().onClickFitSurveyToMap(view);
        }
    }

    private boolean onMainMenuItemSelected(MenuItem item) {
        Logger.debug(item.getTitle().toString());

        // Only the import and settings items act; other ids are still reported as handled by
        // returning true.
        switch (item.getItemId()) {
            case R.id.action_import_from_file: {
                openSurveyPlanPicker();
                break;
            }
            case R.id.action_settings: {
                openSurveySettings();
                break;
            }
        }
        return true;
    }
    protected PopupMenu.OnMenuItemClickListener mainMenuItemListener = (item) -> onMainMenuItemSelected(item);

    private boolean onRefreshRateSelected(MenuItem item) {
        Logger.debug(item.getTitle().toString());

        // Each menu id maps to a period in seconds, for example the ten-seconds item sends 10 to
        // setRefreshRate. An id not listed leaves the value at 0, and 0 is what gets stored.
        int refreshSeconds = 0;
        item.setChecked(true);
        switch (item.getItemId()){
            case R.id.refresh_rate_one_second: refreshSeconds = 1; break;
            case R.id.refresh_rate_three_seconds: refreshSeconds = 3; break;
            case R.id.refresh_rate_ten_seconds: refreshSeconds = 10; break;
            case R.id.refresh_rate_one_minute: refreshSeconds = 60; break;
        }
        AppState.getSurveyState().setRefreshRate(refreshSeconds);
        return true;
    }
    protected PopupMenu.OnMenuItemClickListener refreshRateListener = (item) -> onRefreshRateSelected(item);

    private void onCompassChanged(float azimuth, float pitch, float roll) {
        rotateCompass(azimuth);
    }
    /**
     * Pitch and roll are ignored; only the azimuth turns the compass.
     */
    protected OrientationTracker.OrientationListener compassListener = (azimuth, pitch, roll) -> onCompassChanged(azimuth, pitch, roll);

    private boolean onMapLayerSelected(MenuItem item) {
        Logger.debug(item.getTitle().toString());

        // The item is marked checked before the switch; an id not listed leaves the map type
        // unchanged.
        item.setChecked(true);
        switch (item.getItemId()){
            case R.id.map_type_none:     map.setMapType(GoogleMap.MAP_TYPE_NONE); break;
            case R.id.map_type_normal:   map.setMapType(GoogleMap.MAP_TYPE_NORMAL); break;
            case R.id.map_type_satellite:map.setMapType(GoogleMap.MAP_TYPE_SATELLITE); break;
            case R.id.map_type_terrain:  map.setMapType(GoogleMap.MAP_TYPE_TERRAIN); break;
            case R.id.map_type_hybrid:   map.setMapType(GoogleMap.MAP_TYPE_HYBRID);break;
        }
        return true;
    }
    protected PopupMenu.OnMenuItemClickListener mapLayersListener = (item) -> onMapLayerSelected(item);

    /**
     * Subscribers run on the main thread, as their popup, activity and map calls require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickMapLayersEvent(MapLayersRequestedEvent event){
        Logger.trace();
        layersMenu.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuidedNavigationMenuEvent(GuidedNavigationMenuEvent event){
        Logger.trace();
        openSurveyPlanPicker();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSurveySettingsRequestedEvent(SurveySettingsRequestedEvent event){
        Logger.trace();
        openSurveySettings();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFixedCompassChangedEvent(FixedCompassChangedEvent event) {
        if (event.fixed) {
            compassTracker.stop();
        } else {
            compassTracker.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowCurrentLocationEvent(FollowCurrentLocationEvent event) {
        if (map != null) {
            // The builder copies the current camera, so zoom, tilt and bearing are kept and only
            // the target moves to the reported location.
            CameraPosition position = new CameraPosition.Builder(map.getCameraPosition())
                    .target(event.location)
                    .build();
            map.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        }
    }

    /**
     * The compass icon turns opposite to the device azimuth so it keeps pointing north, animating
     * over 125 ms from the previous angle and keeping the final rotation. The heading icon adds
     * the GPS bearing to that angle: with azimuth 90 and bearing 30, the compass goes to -90 and
     * the heading to 30 + (-90) = -60.
     */
    protected void rotateCompass(float degrees) {
        GpsSentence sentence = AppState.getListState().ggaSentence.get();
        float compassDegrees = -degrees;

        Animation animation = new RotateAnimation(compassAngle, compassDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(125);
        animation.setFillAfter(true);
        compassImage.startAnimation(animation);
        compassAngle = compassDegrees;

        // The heading indicator follows the course from the last GPS sentence, relative to the compass
        if (sentence != null) {
            float headingDegrees = sentence.bearing + compassDegrees;
            animation = new RotateAnimation(headingAngle, headingDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(125);
            animation.setFillAfter(true);
            bearingImage.startAnimation(animation);
            headingAngle = headingDegrees;
        }
    }
}
