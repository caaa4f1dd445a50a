/*
 * Checks the exchange between RemoteControl and the simulated instrument, using sessions opened by
 * RemoteControlCase.openRemoteControl. One test presses a keypad key and sees the key reach the
 * instrument and its next screen appear in RemoteControl.inputField. The other turns on
 * android_time_sync and sees the instrument's clock set from this device's.
 */
package agi.app;

import static org.junit.Assert.*;

import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import java.time.Duration;
import java.time.LocalDateTime;

import org.junit.Test;

import agi.framework.app.AGIApplication;
import app.binding.ActivityRemoteControlBinding;
import testsupport.Launch;

/** Remote control: the instrument's display and keypad, its clock. */
public class RemoteControlTest extends RemoteControlCase {

  @Test
  public void keyPressReachesInstrumentAndItsNextScreenShows() throws Exception {
    openRemoteControl();
    assertTrue(Launch.until(() -> RemoteControl.inputField.getText().toString().contains("MAIN MENU")));
    ViewGroup content = remote.findViewById(android.R.id.content);
    // The keypad is reached through the data binding on the first child of the content view.
    ActivityRemoteControlBinding screen = DataBindingUtil.getBinding(content.getChildAt(0));
    screen.display.keypad.keyOne.performClick();
    assertTrue(Launch.until(() -> RemoteControl.inputField.getText().toString().contains("M1 MENU")));
    // The instrument records each key as its character code, so '1' is checked as an int.
    assertTrue(instrument.received().contains((int) '1'));
  }

  /** With time_sync set in the settings, the instrument's clock is set from this device's. */
  @Test
  public void clockIsSetWhenTheSamplerStarts() throws Exception {
    prefs().edit().putBoolean("android_time_sync", true).commit();
    openRemoteControl();
    assertTrue(Launch.until(() -> instrument.getClockSet() != null));
    // A minute of tolerance covers the time between the clock being set and this check.
    assertTrue(Math.abs(Duration.between(LocalDateTime.now(), instrument.getClockSet()).getSeconds()) < 60);
    assertTrue(Launch.until(() -> AGIApplication.vmLocator.clockModel().synced.get()));
    assertTrue(Launch.until(() -> RemoteControl.inputField.getText().toString().contains("MAIN MENU")));
  }
}
