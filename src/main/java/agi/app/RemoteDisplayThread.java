/*
 * Refreshes the remote control screen from the latest readings. Each run posts one pass to the UI
 * thread through RemoteControl.instance.runOnUiThread, where button labels are rewritten according
 * to the mode fields of RemoteControl. The battery and transmit-current labels always update.
 * Speed, depth, temperature and position update only when the externalSource or signedCoordinates
 * setting is on, and they read the static values in NmeaUnits. When RemoteControl.refreshRequested
 * is set, the same pass also picks the MarineWaterView display mode, shows or hides the water
 * view, saves or restores the main view's layout params, and asks MarineThread for a fill.
 */
package agi.app;

import agi.framework.app.AGIApplication;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Locale;

public class RemoteDisplayThread extends Thread {

    /**
     * Only the refresh block in run changes this value. A value of 1 also means shownParams holds
     * the params to restore.
     */
    public static int layoutState = 0; // 0: water values shown, 1: water values hidden
    /**
     * Set with every layout switch and cleared at the end of the same UI pass.
     */
    static boolean layoutChanging = false;

    /** Main view params in effect before the water values were hidden. */
    private static ViewGroup.LayoutParams shownParams;

    /**
     * The thread body only posts the work, so all view access happens on the UI thread. Each start
     * gives one refresh pass, and a Thread object can be started only once.
     */
    @Override
    public void run() {

        RemoteControl.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Mode 0 shows OFF and mode 1 shows the current value; any other mode leaves the
                // label unchanged.
                switch (RemoteControl.battMode) {
                    case 0:
                        RemoteControl.battMonitorButton.setText("OFF");
                        break;
                    case 1:
                        // A status value that contains a colon is not shown, so the label keeps
                        // its previous text.
                        String battV = DataSampler.getStatusValue();

                        if (!battV.contains(":"))
                            RemoteControl.battMonitorButton.setText(battV);
                        break;
                }
                switch (RemoteControl.txCurrMode) {

                    case 0:
                        RemoteControl.txCurrButton.setText("OFF");
                        break;

                    case 1:
                        // Shows the sampler's raw text unformatted.
                        RemoteControl.txCurrButton.setText(DataSampler.rawValue);
                        break;
                }
                // With neither setting on, all the marine labels below keep whatever text they
                // last had.
                if (AGIApplication.vmLocator.getSettings().externalSource.get() ||
                        AGIApplication.vmLocator.getSettings().signedCoordinates.get()) {
                    switch (RemoteControl.speedMode) {

                        case 0:
                            RemoteControl.speedButton.setText("OFF");
                            break;

                        case 1:
                            // Two decimals with Locale.US, so the decimal separator is always a
                            // point: 5 kt shows as 5.00 kt.
                            RemoteControl.speedButton.setText(String.format(Locale.US, "%1.2f", NmeaUnits.knots)
                                    + " kt");
                            break;

                        case 2: // kmh

                            // 5 kt converts to 9.26 km/h.
                            float kmh = NmeaUnits.knotsToKmh(NmeaUnits.knots);

                            RemoteControl.speedButton.setText(String.format(Locale.US, "%1.2f", kmh)
                                    + " kmh");
                            break;

                        case 3: // mph

                            // Chains both conversions, each rounded to three decimals: 5 kt gives
                            // 9.26 km/h, then 5.754 mph, shown as 5.75 mph.
                            RemoteControl.speedButton.setText(String.format(Locale.US, "%1.2f", NmeaUnits.kmhToMph(NmeaUnits.knotsToKmh(NmeaUnits.knots)))
                                    + " mph");
                            break;
                    }

                    switch (RemoteControl.depthMode) {

                        case 0:
                            RemoteControl.depthButton.setText("OFF");
                            break;

                        case 1:
                            // Depth and temperature come straight from the stored unit fields and
                            // are not converted here.
                            RemoteControl.depthButton.setText(String.format(Locale.US, "%1.2f", NmeaUnits.meters)
                                    + " m");
                            break;

                        case 2:
                            RemoteControl.depthButton.setText(String.format(Locale.US, "%1.2f", NmeaUnits.feet)
                                    + " ft");
                            break;

                    }

                    switch (RemoteControl.tempMode) {

                        case 0:
                            RemoteControl.tempMonitorButton.setText("OFF");
                            break;

                        case 1:
                            RemoteControl.tempMonitorButton.setText(String.format(Locale.US, "%1.2f", NmeaUnits.celsius)
                                    + " C");

                            break;

                        case 2:
                            RemoteControl.tempMonitorButton.setText(String.format(Locale.US, "%1.2f", NmeaUnits.fahrenheit)
                                    + " F");
                            break;

                    }

                    switch (RemoteControl.positionMode) {

                        case 0:
                            RemoteControl.positionButton.setText("OFF");
                            break;

                        case 1:
                            // Without both strings there is nothing to show, and the label keeps
                            // its old text.
                            if (NmeaUnits.latitude != null && NmeaUnits.longitude != null) {

                                // The hemisphere setting wins when both settings are on. The raw
                                // strings follow their letters, so hemispheres N and E would read
                                // N4807.038 E01131.000.
                                if (AGIApplication.vmLocator.getSettings().hemisphereCoordinates.get()) {
                                    RemoteControl.positionButton.setText(NmeaUnits.latitudeHemisphere + NmeaUnits.latitude + " "
                                            + NmeaUnits.longitudeHemisphere
                                            + NmeaUnits.longitude);
                                }
                                else if (AGIApplication.vmLocator.getSettings().signedCoordinates.get() )
                                {
                                    // north is positive
                                    String northHem = "N";
                                    String southHem = "S";
                                    String west = "W";
                                    String east = "E";


                                    // Here the strings must parse as floats, or
                                    // NumberFormatException is thrown inside the UI pass. The sign
                                    // picks the letter, and the signed string follows it: latitude
                                    // -33.9 and longitude 18.4 show as S-33.9 E18.4.
                                    if (Float.valueOf(NmeaUnits.latitude) < 0)
                                    {
                                        northHem = southHem;
                                    }
                                    else {
                                       southHem = northHem;
                                    }

                                    if (Float.valueOf(NmeaUnits.longitude) < 0) {

                                        east = west;
                                        }

                                    else {

                                        west = east;
                                    }


                                    RemoteControl.positionButton.setText(northHem + NmeaUnits.latitude + " "
                                            + east
                                            + NmeaUnits.longitude);
                                }

                            }
                            break;

                        case 2: // decimal degrees

                            if (NmeaUnits.latitude != null && NmeaUnits.longitude != null) {

                                // parseCoordinates returns unsigned degrees with longitude first.
                                // The text shows latitude first with six decimals, e.g.
                                // 48.117300,11.516667.
                                float[] coord = NmeaUnits.parseCoordinates();

                                if (AGIApplication.vmLocator.getSettings().hemisphereCoordinates.get()) {

                                    // apply the hemisphere sign

                                    if (NmeaUnits.latitudeHemisphere.contains("S")) {
                                        // South and West are made negative only when the
                                        // hemisphere setting is on, giving e.g. -48.117300;
                                        // otherwise both values stay positive.
                                        coord[1] *= -1;
                                    }

                                    if (NmeaUnits.longitudeHemisphere.contains("W")) {
                                        coord[0] *= -1;
                                    }
                                }

                                RemoteControl.positionButton.setText(String.format(Locale.US, "%1.6f", coord[1])
                                        + "," +
                                        String.format(Locale.US, "%1.6f", coord[0]));
                            }
                            break;
                    }
                }

                if (RemoteControl.refreshRequested) {

                    // Cleared first, so each request is handled once.
                    RemoteControl.refreshRequested = false;

                    // Both off hides the water view. Both on selects BOTH_ID and depth only selects
                    // DEPTH_ID. Everything else selects TEMP_ID, which covers temperature only and
                    // out-of-range modes.
                    if (RemoteControl.depthMode == 0 && RemoteControl.tempMode == 0) {

                        // resume regular fill screen
                        if (layoutState == 0) {

                            // Entered only from the shown layout, so a second request while
                            // already hidden changes nothing.
                            MarineWaterView.displayMode = MarineWaterView.NONE_ID;
                            RemoteControl.waterView.setVisibility(View.GONE);

                            LinearLayout.LayoutParams param;

                            // Width MATCH_PARENT, height 0 and weight 0.9 make the LinearLayout
                            // size the main view from its weight.
                            param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    0, 0.9f);

                            // Saved before the weighted params replace them. Saving again while
                            // hidden would capture the weighted params, and the restore could no
                            // longer bring back the original layout; the layoutState guard
                            // prevents that.
                            shownParams = RemoteControl.mainView.getLayoutParams();

                            RemoteControl.mainView.setLayoutParams(param);

                            RemoteDisplayThread.layoutChanging = true;
                            // Flags the change and asks MarineThread for a fill; invalidate
                            // schedules a redraw of the water view.
                            MarineThread.fillRequested = true;
                            layoutState = 1;
                            RemoteControl.waterView.invalidate();

                        }
                    } else if ((RemoteControl.depthMode == 1 || RemoteControl.depthMode == 2)
                            && (RemoteControl.tempMode == 1 || RemoteControl.tempMode == 2)) {

                        MarineWaterView.displayMode = MarineWaterView.BOTH_ID;

                        // Shows the water view again when it was hidden; an already visible view
                        // is left as it is.
                        if (RemoteControl.waterView.getVisibility() == View.GONE) {
                            RemoteControl.waterView.setVisibility(View.VISIBLE);
                        }

                        // This runs only when coming from the hidden layout. The weighted params
                        // are replaced by the params saved when the water values were hidden.
                        if (layoutState == 1) {

                            // The hide branch always sets shownParams before setting layoutState
                            // to 1, so shownParams is not null here.
                            RemoteControl.mainView.setLayoutParams(shownParams);

                            RemoteDisplayThread.layoutChanging = true;
                            MarineThread.fillRequested = true;
                            layoutState = 0;
                            RemoteControl.waterView.invalidate();
                        }
                    } else if ((RemoteControl.depthMode == 1 || RemoteControl.depthMode == 2)
                            && RemoteControl.tempMode == 0) {

                        MarineWaterView.displayMode = MarineWaterView.DEPTH_ID;

                        if (RemoteControl.waterView.getVisibility() == View.GONE) {
                            RemoteControl.waterView.setVisibility(View.VISIBLE);
                        }

                        // Same transition as the both-on case: the saved params replace the
                        // weighted params.
                        if (layoutState == 1) {

                            RemoteControl.mainView.setLayoutParams(shownParams);

                            RemoteDisplayThread.layoutChanging = true;
                            MarineThread.fillRequested = true;
                            layoutState = 0;
                            RemoteControl.waterView.invalidate();
                        }
                    } else {

                        MarineWaterView.displayMode = MarineWaterView.TEMP_ID;

                        if (RemoteControl.waterView.getVisibility() == View.GONE) {
                            RemoteControl.waterView.setVisibility(View.VISIBLE);
                        }

                        if (layoutState == 1) {

                            RemoteControl.mainView.setLayoutParams(shownParams);

                            RemoteDisplayThread.layoutChanging = true;
                            MarineThread.fillRequested = true;
                            layoutState = 0;
                            RemoteControl.waterView.invalidate();
                        }
                    }
                }

                if (RemoteDisplayThread.layoutChanging) {

                    // layoutChanging is set and cleared within this single UI pass, so it is true
                    // only while the code between those two points runs.
                    RemoteDisplayThread.layoutChanging = false;
                }

            }
        });
    }
}
