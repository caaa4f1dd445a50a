package app.events;

/**
 * Posted (sticky) when the instrument's firmware version has been read.
 */
public class FirmwareVersionFoundEvent {
    /** The firmware version read. */
    public final String firmwareVersion;

    /** The SSID of the instrument's Wi-Fi. */
    public final String wifiSsid;

    public FirmwareVersionFoundEvent(String firmwareVersion, String wifiSsid) {
        this.firmwareVersion = firmwareVersion;
        this.wifiSsid = wifiSsid;
    }
}
