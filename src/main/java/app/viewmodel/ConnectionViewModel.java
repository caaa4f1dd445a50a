/*
 * Holds the connection screen's bindable state as public observable fields, plus two persisted
 * settings: the crew channel mode and the marine flag. The constructor calls reset(), which puts
 * every connection field back to its default and then reloads both settings from the app
 * preferences through their setters. Each setter acts only when the value really changes. It then
 * writes the value back to preferences, notifies bound views and logs it. A marine change also
 * posts a MarineModeChangedEvent on the application event bus.
 */
package app.viewmodel;

import agi.framework.app.AGIApplication;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import app.logging.Logger;
import app.measure.CrewChannel;

import com.agi.app.base.R;

import app.events.MarineModeChangedEvent;

public class ConnectionViewModel extends BaseViewModel {
    public ObservableField<String> hostAddress = new ObservableField<>();
    public ObservableField<String> statusText = new ObservableField<>();
    public ObservableBoolean connected = new ObservableBoolean();
    public ObservableBoolean connecting = new ObservableBoolean();
    public ObservableBoolean receiving = new ObservableBoolean();
    public ObservableBoolean sending = new ObservableBoolean();
    public ObservableBoolean timedOut = new ObservableBoolean();
    public ObservableField<String> lastMessage = new ObservableField<>();
    public ObservableInt retryCount = new ObservableInt();
    public ObservableField<String> deviceName = new ObservableField<>();
    public ObservableField<String> lastError = new ObservableField<>();
    public ObservableBoolean modeEnabled = new ObservableBoolean();
    public ObservableInt retryLimit = new ObservableInt();
    public ObservableBoolean gloveMode = new ObservableBoolean();
    // Wi-Fi and network state, kept up to date by the Wi-Fi receiver and signal poller
    public ObservableBoolean wifiEnabled = new ObservableBoolean();
    public ObservableBoolean networkAvailable = new ObservableBoolean();
    public ObservableBoolean internetAvailable = new ObservableBoolean();
    public ObservableBoolean superStingConnected = new ObservableBoolean();
    public ObservableField<String> ssid = new ObservableField<>();
    public ObservableField<String> wifiStatus = new ObservableField<>();
    public ObservableInt signalStrength = new ObservableInt();
    public ObservableField<String> signalText = new ObservableField<>();
    public ObservableField<String> firmwareVersion = new ObservableField<>();
    public ObservableInt simulationMode = new ObservableInt();
    public ObservableInt instrumentMode = new ObservableInt();
    // Sound the alarm when the instrument link drops during remote control
    public ObservableBoolean disconnectAlarm = new ObservableBoolean(true);
    /**
     * Mirrors the "marine" preference and is changed only through setMarineMode, so the stored
     * value, the binding and the event stay in step.
     */
    protected boolean marineMode;
    protected CrewChannel mode;

    /**
     * reset() runs after super so that every field holds its default and the persisted settings
     * are loaded before any view binds to this model.
     */
    public ConnectionViewModel(SettingsHub app)  {
        super(app);
        reset();
    }

    public void reset() {
        Logger.debug("clear()");

        hostAddress.set("");
        statusText.set(AGIApplication.instance.getString(R.string.tcp_connection));
        connected.set(false);
        connecting.set(false);
        receiving.set(false);
        sending.set(false);
        timedOut.set(false);
        lastMessage.set(null);
        retryCount.set(0);
        deviceName.set(null);
        lastError.set(null);
        modeEnabled.set(true);
        retryLimit.set(3);

        // On construction mode is still null, so this call always differs, stores the value and
        // notifies. On a later reset it acts only if the stored value picks another constant.
        setMode(CrewChannel.values()[AGIApplication.instance.getAppPreferences().getInt("app_options", 0)]);
        // marineMode starts false, so when the stored flag is also false nothing is saved and no
        // MarineModeChangedEvent is posted.
        setMarineMode(AGIApplication.instance.getAppPreferences().getBoolean("marine", false));
    }

    public CrewChannel getMode() {
        return mode;
    }

    public boolean isMarineMode() {
        return marineMode;
    }

    /**
     * True only for the four constants that include marine work; every other constant falls
     * through the switch and leaves the result false.
     */
    public boolean isMarineOptions() {
        boolean enabled = false;

        switch (getMode()) {
            case MARINE:
            case LAND_CRP_AND_MARINE:
            case FIELD_CREW_COMMUNICATION_AND_MARINE:
            case FIELD_CREW_COMMUNICATION_LAND_CRP_AND_MARINE:
                enabled = true;
                break;
        }

        return enabled;
    }

    public void setMode(CrewChannel mode) {
        if (this.mode != mode) {
            this.mode = mode;

            AGIApplication.instance.getAppPreferences().edit().putInt("app_options", this.mode.getChannelMask()).apply();
            // Bound views read the new mode through this notification; without it they would keep
            // the old value until the next rebind.
            notifyPropertyChanged(24);

            Logger.debug("App options: %d", mode.getChannelMask());
        }
    }

    public void setMarineMode(boolean marineMode) {
        if (this.marineMode != marineMode) {
            this.marineMode = marineMode;

            AGIApplication.instance.getAppPreferences().edit().putBoolean("marine", this.marineMode).apply();
            notifyPropertyChanged(91);
            // The event is posted after the preference is written, so a subscriber that reads the
            // "marine" preference in response already sees the new value.
            AGIApplication.eventBus.post(new MarineModeChangedEvent(this.marineMode));

            Logger.debug("Marine mode: %b", this.marineMode);
        }
    }
}
