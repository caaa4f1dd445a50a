/*
 * Plots the GPS fixes held in the shared GPS state as a blue line on a Google map and fits the
 * camera to the state's recorded bounds. The track is drawn when the map becomes ready, on each
 * LocationChangedEvent received while the activity is started, and after a .gps file picked
 * through FileExplorerActivity has been read line by line into the GPS state. Leaving with the
 * back button stops saving and tracking and resets that state.
 */
package agi.views.activities;

import app.device.FileUtils;

import agi.framework.app.AGIApplication;
import agi.framework.views.fab.FloatingActionButton;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import app.binding.ItemContentBinding;
import androidx.core.content.ContextCompat;
import app.events.LocationChangedEvent;
import app.logging.Logger;
import mapbinding.MapFragmentBinder;
import app.ui.items.GpsSentence;
import app.ui.items.NmeaParser;
import app.ui.items.NmeaSentence;

import com.agi.app.base.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GPSDiagnosticsActivity extends BaseActivity implements MapFragmentBinder.MapReadyCallback {

    // map
    protected GoogleMap map;
    /**
     * Map type menu anchored on the header's third button.
     */
    protected PopupMenu layersPopup = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // data bind
        ItemContentBinding binding = DataBindingUtil.setContentView(this, R.layout.fragment_gps_diagnostics);
        binding.setFieldModel(AppState.getGpsState());
        // The layout binds to the GPS state for fields and to the map state as its second model.
        binding.setSecondModel(AppState.getMapState());

        // build popups for toolbars, fab buttons
        FloatingActionButton fab = binding.headerBinding.fabThree;
        layersPopup = new PopupMenu(this, fab);
        layersPopup.getMenuInflater().inflate(R.menu.menu_map_layers, layersPopup.getMenu());
        layersPopup.setOnMenuItemClickListener(layersMenuListener);

        // bind map
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The binder is not stored; onMapReady on this activity receives the map.
        new MapFragmentBinder(mapFragment, this);
    }

    @Override
    protected void onStart() {
        Logger.trace();
        super.onStart();

        // Location events reach drawGpsTrack only while the activity is started.
        AGIApplication.eventBus.register(this);
    }

    @Override
    protected void onStop() {
        Logger.trace();
        super.onStop();

        AGIApplication.eventBus.unregister(this);
    }

    @Override
    public void onBackPressed() {
        Logger.trace();

        // Saving is switched off only if it is on, then tracking stops and the state is reset
        // before the activity closes.
        if (AppState.getGpsState().saving.get()) {
            AppState.getGpsState().saving.set(false);
        }
        AppState.getGpsState().tracking.set(false);
        AppState.getGpsState().reset();

        super.onBackPressed();
    }

    // Events

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAndroidLocationChangedEvent(LocationChangedEvent event) {
        // Each fix redraws the whole track from the fix list, not only the new point.
        Logger.info("Latitude: %f, Longitude: %f", event.point.latitude, event.point.longitude);
        // update map
        drawGpsTrack();
    }

    // Listeners

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap map) {
        Logger.trace();
        this.map = map;

        // request permissions
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            // Requests both permissions only when neither is granted; if either is granted, the
            // my-location layer is turned on at once.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 571);
        } else {
            this.map.setMyLocationEnabled(true);
        }

        this.map.getUiSettings().setCompassEnabled(false);
        // This screen keeps the map's own zoom controls and my-location button.
        this.map.getUiSettings().setZoomControlsEnabled(true);
        this.map.getUiSettings().setMyLocationButtonEnabled(true);
        this.map.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        // draw polyline
        drawGpsTrack();
    }

    // Methods

    protected void drawGpsTrack() {
        // Each call adds another polyline covering every fix without removing earlier ones; only
        // the file import clears the map first.
        try {
            // get GPS sentences
            List<GpsSentence> sentences = AppState.getGpsState().fixes;

            // With no fixes, nothing is drawn and the camera does not move.
            if (sentences.size() > 0) {
                // draw polyline
                PolylineOptions options = new PolylineOptions().width(2).color(Color.BLUE).geodesic(true);
                for (GpsSentence sentence : sentences) {
                    options.add(new LatLng(sentence.latitude, sentence.longitude));
                }
                map.addPolyline(options);

                // adjust scroll, zoom
                LatLng sw = new LatLng(AppState.getGpsState().minLatitude, AppState.getGpsState().minLongitude);
                // The camera bounds come from the minimum and maximum latitude and longitude kept
                // by the GPS state, with 200 pixels of padding.
                LatLng ne = new LatLng(AppState.getGpsState().maxLatitude, AppState.getGpsState().maxLongitude);
                LatLngBounds bounds = new LatLngBounds.Builder().include(sw).include(ne).build();
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
            }
        } catch (Exception ex) {
            // A null map before onMapReady, or any camera error, ends here and is logged.
            Logger.error(ex);
        }
    }

    /**
     * Every id is checked and logged, but only the five map type ids change the map.
     */
    private boolean onMapTypeMenuItem(MenuItem item) {
        // update state
        item.setChecked(true);
        // log it
        Logger.info(item.getTitle().toString());
        // set the map type
        switch(item.getItemId()) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.trace();

        // 557 is the request code that onClickImportGPS uses; only a non-empty path that ends in
        // .gps and exists is loaded.
        if ((requestCode == 557) && (resultCode == RESULT_OK)) {
            String path = data.getStringExtra("EXTRA_NAME_FILE_NAME");
            if (!TextUtils.isEmpty(path) && path.endsWith(".gps")) {
                File gpsFile = new File(path);
                if (gpsFile.exists()) {
                    // clear current map
                    map.clear();
                    AppState.getGpsState().reset();
                    AppState.getGpsState().fileName.set(gpsFile.getName());

                    // read contents
                    try (FileInputStream inputStream = new FileInputStream(gpsFile);
                         InputStreamReader inputReader = new InputStreamReader(inputStream);
                         BufferedReader bufferedReader = new BufferedReader(inputReader)) {
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            NmeaSentence parser = NmeaParser.parse(line);
                            // Every line's parse result is passed to the GPS state, which builds
                            // the fixes and bounds that drawGpsTrack reads.
                            AppState.getGpsState().addLocation(parser);
                        }
                    } catch (IOException ex) {
                        // On a read error, the lines read so far stay in the state and are still
                        // drawn.
                        Logger.error(ex);
                    }

                    // draw polyline
                    drawGpsTrack();
                }
            }
        }
    }

    // Listeners

    protected PopupMenu.OnMenuItemClickListener layersMenuListener = item -> GPSDiagnosticsActivity.this.onMapTypeMenuItem(item);

    public void onClickImportGPS(View v) {
        Logger.trace();

        // look for GPS files
        File directory = FileUtils.getExternalFilesRoot();
        // The picker starts in the GpsFiles folder under the external files root.
        File gpsFilesDir = new File(directory, "GpsFiles/");

        Intent intent = new Intent(this, FileExplorerActivity.class);
        intent.putExtra("EXTRA_NAME_PATH", gpsFilesDir.getAbsolutePath());
        // The picker returns the chosen path under the same request code, and onActivityResult
        // handles it.
        this.startActivityForResult(intent, 557);
    }
}
