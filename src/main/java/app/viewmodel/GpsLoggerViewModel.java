/*
 * Drives an external GPS link and phone location updates for data binding, keeping their state in
 * observable flags and status strings. connect posts a CONNECTING event and runs a
 * MarineConnectTask. startLogging prepares the log file, starts a SocketLineReader thread and
 * turns off the three input channels; stopLogging shuts that thread down and then disconnects.
 * startLocationUpdates and stopLocationUpdates work as a pair through the stored fused-location
 * client and callback. setLogPath is the setter that publishes a new log path, and reset restores
 * flags, status texts and connection defaults without stopping any thread or location update.
 */
package app.viewmodel;

import agi.app.FileManager;
import agi.framework.app.AGIApplication;

import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.core.content.ContextCompat;

import app.instrument.LocationForwarder;
import app.instrument.MarineConnectTask;
import app.logging.Logger;
import app.measure.ConnectionState;
import app.telemetry.SocketLineReader;

import com.agi.app.base.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.Objects;

import app.events.ConnectionStateEvent;
import app.events.DataFilenameChangedEvent;

import text.StringUtils2;

/**
 * Represents an external GPS logger view model.
 */
public class GpsLoggerViewModel extends BaseViewModel
{
    public ObservableBoolean connected = new ObservableBoolean();
    public ObservableBoolean connecting = new ObservableBoolean();
    public ObservableBoolean logging = new ObservableBoolean();
    public ObservableBoolean locationRequested = new ObservableBoolean();
    public ObservableBoolean idle = new ObservableBoolean();
    public ObservableBoolean measuring = new ObservableBoolean();
    // Set while the external GPS link is being re-established after a loss
    public ObservableBoolean reconnecting = new ObservableBoolean();
    public ObservableField<String> connectionStatus = new ObservableField<>();
    public ObservableField<String> loggingStatus = new ObservableField<>();
    public ObservableField<String> measuringStatus = new ObservableField<>();

    public ObservableInt readTimeout = new ObservableInt();
    public ObservableInt maxTimeouts = new ObservableInt();
    public ObservableInt connectTimeout = new ObservableInt();
    public ObservableInt retryCount = new ObservableInt();

    protected String logPath;
    /**
     * Null until startLogging creates it; stopLogging checks for null so it can run before any
     * logging has started.
     */
    protected SocketLineReader readThread;
	/**
	 * Both are set in startLocationUpdates before the permission check, so they can be non-null
	 * even when no updates were requested.
	 */
	protected LocationForwarder locationCallback;
	protected FusedLocationProviderClient locationClient;

    public GpsLoggerViewModel(SettingsHub app)
    {
        super(app);

        // Called so every flag, status text and connection default holds a value from
        // construction; the status texts come from AGIApplication.instance, which must exist by
        // then.
        reset();
    }

    /** Resets all data*/
    public void reset()
    {
        Logger.debug("clear()");
        this.logPath = null;
        this.connected.set(false);
        this.connecting.set(false);
        this.logging.set(false);
        this.locationRequested.set(false);
        this.idle.set(true);
        this.measuring.set(false);
        this.connectionStatus.set(AGIApplication.instance.getString(R.string.gps_not_connected));
        this.loggingStatus.set(AGIApplication.instance.getString(R.string.not_logging_gps));
        this.measuringStatus.set(AGIApplication.instance.getString(R.string.not_measuring));

        // Default connection settings of the external GPS link, restored on every reset.
        this.readTimeout.set(1000);
        this.maxTimeouts.set(5);
        this.connectTimeout.set(4000);
        this.retryCount.set(3);
    }

    /**
     * Posts the connecting state and starts the connection task.
     */
    public void connect()
    {
        Logger.trace();
        // Posted before the task is started, so listeners see the CONNECTING state first.
        AGIApplication.eventBus.post(new ConnectionStateEvent(ConnectionState.CONNECTING));
        (new MarineConnectTask()).execute();
    }

    /**
     * Disconnects and resets the connection and logging status.
     */
    public void disconnect()
    {
        Logger.trace();
        // Only connected and the two status texts are reset here; logging and connecting keep
        // their values, and stopLogging clears those itself.
        MarineConnectTask.disconnect();
        this.connected.set(false);
        this.connectionStatus.set(AGIApplication.instance.getString(R.string.gps_not_connected));
        this.loggingStatus.set(AGIApplication.instance.getString(R.string.not_logging_gps));
    }

    /** Returns a file path to the GPS log file.
     *
     * @return File path to the GPS log file.
     */
    public String getLogPath()
    {
        return this.logPath;
    }

    /** Toggles GPS location tracking.
     */
    public void toggleLocationUpdates()
    {
        Logger.trace();
        if (this.locationRequested.get()) {
            stopLocationUpdates();
        } else {
            startLocationUpdates();
        }
    }

    /** Toggles external GPS logging.
     */
    public void toggleLogging()
    {
        Logger.trace();
        if (this.logging.get()) {
            stopLogging();
        } else {
            // When not logging, this only starts a connection; it does not call startLogging.
            connect();
        }
    }

    /** Sets the log file path. */
    public void setLogPath(String value)
    {
        // Objects.equals treats null as equal to null, so setting the same path again, including
        // null twice, neither notifies nor posts.
        if (!Objects.equals(this.logPath, value)) {
            this.logPath = value;
            notifyPropertyChanged(49);
            // The binding is notified for any change, but the event is posted only for a non-empty
            // path, so clearing the path sends no DataFilenameChangedEvent.
            if (!StringUtils2.isEmpty(logPath)) {
                AGIApplication.eventBus.post(new DataFilenameChangedEvent(logPath));
            }
        }
    }

	/** Starts location updates. */
	public void startLocationUpdates()
	{
		Logger.trace();
		// The GPS file is created at the current logPath before the permission check, so it exists
		// even when no updates are requested.
		FileManager.createAndroidGpsFile(getLogPath());
		FileManager.initAndroidGpsFile(null);

		this.locationCallback = new LocationForwarder();
		LocationRequest locationRequest = new LocationRequest();
		// The interval is in milliseconds, so 1 asks for high-accuracy updates as fast as the
		// provider will send them.
		locationRequest.setInterval(1L);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

		this.locationClient = LocationServices.getFusedLocationProviderClient(AGIApplication.instance.getApplicationContext());
		// When neither permission is granted, no request is made and locationRequested stays
		// false.
		if (ContextCompat.checkSelfPermission(AGIApplication.instance, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(AGIApplication.instance, "android.permission.ACCESS_BACKGROUND_LOCATION") != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// The main looper delivers the callbacks, so the forwarder's callback runs on the UI
		// thread.
		locationClient.requestLocationUpdates(locationRequest, this.locationCallback.locationCallback, Looper.getMainLooper());
		this.locationRequested.set(true);
	}

    /** Starts external GPS logging. */
    public void startLogging()
    {
        Logger.trace();
        FileManager.performAction(3, 2, getLogPath());
        FileManager.performAction(3, 5, getLogPath());
        // The reference is kept so stopLogging can shut this thread down.
        readThread = new SocketLineReader("ExternalGPSReadThread");
        readThread.start();
        // All three input channels of the input model are turned off before logging is flagged as
        // on.
        app.getInputModel().primaryEnabled.set(false);
        app.getInputModel().secondaryEnabled.set(false);
        app.getInputModel().tertiaryEnabled.set(false);
        this.logging.set(true);
        this.loggingStatus.set(AGIApplication.instance.getString(R.string.logging_gps));
    }

	/** Stops location updates. */
	public void stopLocationUpdates()
	{
		Logger.trace();
		// Checks locationCallback because locationClient is assigned in the same method, so a
		// non-null callback means a client exists.
		if (this.locationCallback != null) {
			locationClient.removeLocationUpdates(this.locationCallback.locationCallback);
		}

		// Cleared even when no updates had been requested, so toggleLocationUpdates next calls
		// startLocationUpdates.
		this.locationRequested.set(false);
	}

    /** Ends the measuring state once the instrument reports the measurement done. */
    public void stopMeasuring()
    {
        Logger.trace();
        // Only the flag changes; measuringStatus keeps its current text.
        this.measuring.set(false);
    }

    /** Stops external GPS logging. */
    public void stopLogging()
    {
        Logger.trace();
        this.logging.set(false);
        // ObservableBoolean.set notifies only when the value changes, so notifyChange forces a
        // notification even if logging was already false.
        this.logging.notifyChange();
        this.connecting.set(false);
        if (readThread != null) {
            readThread.shutdown();
        }
        // Runs last, after the read thread has been asked to stop, and resets connected and both
        // status texts.
        disconnect();
    }
}
