package app.events;

/**
 * Posted (sticky) when a Wi-Fi connection with internet access has been found.
 */
public class InternetConnectionEvent {
    /** The SSID of the connected network. */
    public final String ssid;

    public InternetConnectionEvent(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public String toString() {
        return "InternetConnectionEvent{ssid=" + ssid + "}";
    }
}
