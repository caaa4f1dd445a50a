/*
 * Holds the data-bound state of a session with an instrument: keypad enablement and visibility,
 * readiness, connection, acknowledgement and clock-setting flags. Byte slices are buffered in a
 * bounded queue by enqueue and drained by takeResponse, which waits briefly for one. Turning the
 * keypad off starts a three-second timer that turns it back on. Command files are found on
 * external storage and handed to a background check task, which isCmdBusy and hasCmdResult read.
 * reset restores the starting values and clears the firmware version.
 */
package app.viewmodel;

import agi.framework.app.AGIApplication;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import app.chart.data.ByteSlice;
import app.device.FileUtils;
import app.events.FirmwareVersionFoundEvent;
import app.io.CommandFileCheckTask;
import app.logging.Logger;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DeviceSession extends BaseViewModel {

	public ObservableBoolean keypadEnabled = new ObservableBoolean(true);
	public ObservableBoolean ready = new ObservableBoolean(true);
	public ObservableField<String> commandName = new ObservableField<>();
	public ObservableBoolean keypadVisible = new ObservableBoolean(false);
	public ObservableBoolean connected = new ObservableBoolean(false);
	// Instrument dialogue state: a command was acknowledged, the status indicator, the measuring screen is shown
	public ObservableBoolean ackReceived = new ObservableBoolean(false);
	public ObservableBoolean indicatorState = new ObservableBoolean(false);
	public ObservableBoolean measurementScreen = new ObservableBoolean(false);
	// Setting the instrument's clock: under way (the sampler takes no packets meanwhile), and
	// whether the last setting succeeded
	public ObservableBoolean syncing = new ObservableBoolean(false);
	public ObservableBoolean synced = new ObservableBoolean(false);

	protected String firmwareVersion;
	protected Timer keypadTimer;
	/**
	 * Holds at most 1000 slices; enqueue makes room by dropping the oldest one.
	 */
	protected ArrayBlockingQueue<ByteSlice> commandQueue = new ArrayBlockingQueue<>(1000);
	protected CommandFileCheckTask cmdLoadTask = null;

	/**
	 * Any change cancels a pending re-enable timer first, so only one timer is ever pending; when
	 * the new value is false a fresh timer is started. When the timer's own set(true) fires this
	 * callback, the cancel runs and nothing is rescheduled.
	 */
	protected Observable.OnPropertyChangedCallback keypadEnabledListener = new Observable.OnPropertyChangedCallback() {

		@Override
		public void onPropertyChanged(final Observable sender, final int propId) {
			cancelKeypadTimer();

			if (!((ObservableBoolean)sender).get()) {
				scheduleKeypadEnable();
			}
		}
	};

	public DeviceSession(final SettingsHub hub) {
		super(hub);
		reset();
		keypadEnabled.addOnPropertyChangedCallback(keypadEnabledListener);
	}

	/**
	 * The timer runs on its own thread, so keypadEnabled is set off the main thread after 3000 ms.
	 */
	private void scheduleKeypadEnable() {
		keypadTimer = new Timer();
		keypadTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Logger.debug("KeypadEnabledTimer expired! Enabling Keypad.");
				keypadEnabled.set(true);
			}
		}, 3 * 1000);
	}

	/**
	 * Synchronized so that the capacity check and the add cannot interleave with another enqueue;
	 * a full queue loses its head, so the newest slices are kept.
	 */
	public synchronized void enqueue(final ByteSlice item) {
		if (commandQueue.remainingCapacity() == 0) {
			commandQueue.remove();
		}
		commandQueue.add(item);
	}

	protected void cancelKeypadTimer() {
		if (keypadTimer != null) {
			keypadTimer.cancel();
			keypadTimer = null;
		}
	}

	/**
	 * Called from the constructor before the keypad callback is registered, so the first set(true)
	 * there does not touch the timer.
	 */
	public void reset() {
		Logger.debug("clear()");
		keypadEnabled.set(true);
		ready.set(false);
		commandName.set(null);
		keypadVisible.set(true);
		commandQueue.clear();
		cmdLoadTask = null;
		setFirmwareVersion(null);
	}

	/**
	 * Reports the task's getCommandsValid flag, or false when no command file has been loaded
	 * since the last reset.
	 */
	public boolean isCmdBusy() {
		return (cmdLoadTask != null ? cmdLoadTask.getCommandsValid() : false);
	}

	public boolean hasCmdResult() {
		return (cmdLoadTask != null ? cmdLoadTask.isProcessed() : false);
	}

	/**
	 * A change is detected with !=, so the notification and event happen only when the stored
	 * reference differs; a null-to-null call does nothing. The sticky event is posted only while
	 * not connected and carries the current device name.
	 */
	public void setFirmwareVersion(final String version) {
		boolean valueChanged = (firmwareVersion != version);
		if (valueChanged) {
			firmwareVersion = version;
			// data-binding property id
			notifyPropertyChanged(66);
			Logger.debug("mFirmwareVersion: %s", firmwareVersion);
			if (!connected.get()) {
				AGIApplication
						.eventBus
						.postSticky(new FirmwareVersionFoundEvent(firmwareVersion, app.getDeviceInfo().deviceName.get()));
			}
		}
	}

	/**
	 * Tries CmdFiles/<name>.cmd.txt, then .cmd, then .cmd.bin under the external files root, and
	 * checks the first that exists; for "setup" that is CmdFiles/setup.cmd.txt if present. When
	 * none exists the previous task is left in place.
	 */
	public void loadCommandFile(final String cmdFile) {
		Logger.debug(cmdFile);

		final File baseDir = FileUtils.getExternalFilesRoot();
		boolean isFound;

		File file = new File(baseDir, "CmdFiles/" + cmdFile + ".cmd.txt");
		isFound = file.exists();
		if (!isFound) {
			file = new File(baseDir, "CmdFiles/" + cmdFile + ".cmd");
			isFound = file.exists();
		}
		if (!isFound) {
			file = new File(baseDir, "CmdFiles/" + cmdFile + ".cmd.bin");
			isFound = file.exists();
		}
		if (isFound) {
			cmdLoadTask = new CommandFileCheckTask();
			cmdLoadTask.execute(file);
		}
	}

	/**
	 * Waits up to 500 ms and returns null if no slice arrived in that time.
	 */
	public ByteSlice takeResponse() throws InterruptedException {

		return commandQueue.poll(500, TimeUnit.MILLISECONDS);
	}
}
