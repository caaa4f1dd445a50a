package app.viewmodel;

import agi.app.FileManager;
import agi.framework.app.AGIApplication;
import agi.framework.services.LocationService;

import android.content.Intent;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import app.chart.data.ObservableArrayList;
import app.device.FileUtils;
import app.device.ViewUtils;
import app.logging.Logger;
import app.ui.items.GpsSentence;
import app.ui.items.NmeaSentence;

import java.io.File;

import app.events.LocationChangedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GpsTrackingViewModel extends BaseViewModel {
	public ObservableArrayList<NmeaSentence> locations;
	public ObservableArrayList<GpsSentence> fixes;
	public ObservableField<String> fileName = new ObservableField<>();
	public double minLatitude;
	public double maxLatitude;
	public double minLongitude;
	public double maxLongitude;
	public ObservableBoolean tracking = new ObservableBoolean();
	public ObservableBoolean saving = new ObservableBoolean();
    public ObservableField<String> fileNameInput = new ObservableField<>();
    protected File gpsFile;

	/** Constructor.
	 *
	 */
	public GpsTrackingViewModel(SettingsHub app) {
		super(app);

		locations = new ObservableArrayList<>();
		fixes = new ObservableArrayList<>();
		// Placeholders only. The first GpsSentence replaces all four values, because fixes is
		// empty then.
		minLatitude = Float.MAX_VALUE;
		maxLatitude = Float.MIN_VALUE;
		minLongitude = Float.MAX_VALUE;
		maxLongitude = Float.MIN_VALUE;
		reset();
		// Registers for LocationChangedEvent. Locations then arrive on a bus background thread.
		AGIApplication.eventBus.register(this);
	}

	/**
	 * Adds a new NMEA sentence.
	 * @param rec The NMEA sentence to be processed.
	 */
	public synchronized void addLocation(NmeaSentence rec) {
		if (rec != null) {
			locations.add(rec);
			// Lines are appended to gpsFile only while saving is on, so onRecordClicked must set
			// the file first.
			if (saving.get()) {
				FileManager.appendLine(gpsFile, rec.toNmeaString());
			}
			if (rec instanceof GpsSentence) {
				GpsSentence location = (GpsSentence)rec;
				// An empty list resets the bounds to the first fix rather than comparing it with
				// the placeholders.
				if (fixes.size() == 0) {
					this.minLatitude = this.maxLatitude = location.latitude;
					this.minLongitude = this.maxLongitude = location.longitude;
				} else {
					this.minLatitude = Math.min(this.minLatitude, location.latitude);
					this.maxLatitude = Math.max(this.maxLatitude, location.latitude);
					this.minLongitude = Math.min(this.minLongitude, location.longitude);
					this.maxLongitude = Math.max(this.maxLongitude, location.longitude);
				}
				fixes.add(location);
			}
		}
	}

	/** Clears the NMEA sentence list.
	 */
	public synchronized void reset() {
		Logger.debug("clear()");
		fileName.set(null);
		// Bounds go back to the same placeholders as in the constructor, so the next fix starts
		// them fresh.
		locations.clear();
		fixes.clear();
		minLatitude = Float.MAX_VALUE;
		maxLatitude = Float.MIN_VALUE;
		minLongitude = Float.MAX_VALUE;
		maxLongitude = Float.MIN_VALUE;

		this.tracking.set(false);
		this.saving.set(false);
		fileNameInput.set(null);
	}

	/**
	 * React to the user call to init/reset GPS NMEA file path only.
	 *
	 * @param view The view on which click was registered.
	 */
	public void onRecordClicked(View view) {
		Logger.trace();
		ViewUtils.hideKeyboard(view);

		if (this.saving.get()) {
			String val = fileNameInput.get();
			if (val == null) {
				this.saving.set(false);
				return;
			}
			// The suffix is added only once, for example "survey" becomes "survey.android.gps",
			// and the input field shows the full name.
			if (!val.endsWith(".android.gps")) {
				val = val + ".android.gps";
				fileNameInput.set(val);
			}
			File rootDir = FileUtils.getExternalFilesRoot();
			gpsFile = new File(rootDir, "GpsFiles/" + fileNameInput.get());
			// A failure to create the file is ignored; gpsFile still points at the path.
			try {
				gpsFile.createNewFile();
			} catch (Exception e) {
				// Ignore
			}
		}
	}

	/**
	 * React to user call to start location tracking.
	 *
	 * @param view The view on which click was registered.
	 */
	public void onTrackingToggled(View view) {
		Logger.debug("AndroidGPSTracking: %b", this.tracking.get());
		ViewUtils.hideKeyboard(view);
		// Acts on the current value of tracking: true starts the service, false stops it.
		if (this.tracking.get()) {
			startTracking();
		} else {
			stopTracking();
		}
	}

	/** Starts a service to receive location updates. */
	public void startTracking() {
		Logger.trace();
		Intent intent = new Intent(AGIApplication.instance, LocationService.class);
		AGIApplication.instance.startService(intent);
	}

	/** Stops a service to receive location updates. */
	public void stopTracking() {
		Logger.trace();
		Intent intent = new Intent(AGIApplication.instance, LocationService.class);
		AGIApplication.instance.stopService(intent);
	}

	/** Adds the received location. */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onAndroidLocationChangedEvent(LocationChangedEvent event) {
		Logger.debug("Latitude: %f, Longitude: %f", event.point.latitude, event.point.longitude);
		addLocation(event.gpsSentence);
	}
}
