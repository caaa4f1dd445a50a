/*
 * Reacts to instrument events from the event bus: connection state, refused connections, firmware
 * download results, read-back data, sampler start and clock sync. Main-thread handlers show toasts
 * and non-cancelable dialogs. A disconnect in instrumentMode 1 can sound the inherited alarm, and
 * the dialog's OK button then both dismisses the dialog and stops the alarm. Background handlers
 * send commands through InstrumentService and start a DataSampler held in the static
 * RemoteControl.sampler.
 */
package app.alerts;

import agi.app.AGIActivity;
import agi.app.DataSampler;
import agi.app.RemoteControl;
import agi.framework.app.AGIApplication;
import agi.framework.services.InstrumentService;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import app.device.InstrumentPrefs;
import app.instrument.AutoDownloadTask;
import app.events.ConnectionEvent;
import app.events.ConnectionRefusedEvent;
import app.events.DataReceivedEvent;
import app.events.FirmwareDownloadEvent;
import app.events.SyncClockEvent;
import app.errors.InstrumentException;
import app.logging.Logger;

import com.agi.app.base.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InstrumentAlerts extends AlarmPlayer
{
	/**
	 * This is the only dialog whose button also stops the alarm, because only the disconnect path
	 * starts one; the interface and index arguments are unused.
	 */
	private void dismissAndStopAlarm(AlertDialog dialog, DialogInterface dialogInterface, int i)
	{
		dialog.dismiss();
		stopAlarm();
	}

	private static void dismissRefusedDialog(AlertDialog dialog, DialogInterface dialogInterface, int i)
	{
		dialog.dismiss();
	}

	private static void dismissFirmwareDialog(AlertDialog dialog, DialogInterface dialogInterface, int i)
	{
		dialog.dismiss();
	}

	private void showDisconnectedDialog()
	{
		// Neither back nor an outside touch closes this dialog, so the alarm stops only through OK
		// or when playback completes.
		final AlertDialog dialog = new AlertDialog.Builder(AGIApplication.instance.getCurrentActivity()).create();

		dialog.setTitle(AGIApplication.instance.getString(R.string.supersting_disconnected));
		dialog.setMessage(AGIApplication.instance.getString(R.string.supersting_disconnected));
		dialog.setIcon(R.drawable.ic_error_24dp);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE,
						AGIApplication.instance.getString(R.string.ok),
						(dialogInterface, i) -> dismissAndStopAlarm(dialog, dialogInterface, i));

		dialog.show();
	}

	protected void alertDisconnected()
	{
		Logger.trace();

		startAlarm();

		// The alarm starts on the calling thread, and the dialog is posted to the current
		// activity's UI thread.
		AGIApplication.instance.getCurrentActivity().runOnUiThread(() -> showDisconnectedDialog());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDownloadFirmwareStatusEvent(FirmwareDownloadEvent firmwareDownloadEvent)
	{
		Logger.trace();

		// The success flag picks which message the firmware dialog shows.
		String successMsg = firmwareDownloadEvent.success
						?   AGIApplication.instance.getString(R.string.firmware_download_success)
						:   AGIApplication.instance.getString(R.string.firmware_download_failure);

		final AlertDialog dialog = new AlertDialog.Builder(AGIActivity.currentActivity).create();

		dialog.setTitle(AGIApplication.instance.getString(R.string.firmware_download_title));
		dialog.setMessage(successMsg);
		dialog.setIcon(R.drawable.icon);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE,
						AGIApplication.instance.getString(R.string.ok),
						(dialogInterface, i) -> dismissFirmwareDialog(dialog, dialogInterface, i));

		dialog.show();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onInstrumentConnectionRefusedEvent(ConnectionRefusedEvent refusedEvent)
	{
		Logger.trace();

		final AlertDialog dialog = new AlertDialog.Builder(AGIActivity.currentActivity).create();

		dialog.setTitle(AGIApplication.instance.getString(R.string.errorConnectSS));
		// The refused-connection message is formatted with the SSID stored in InstrumentPrefs.
		dialog.setMessage(String.format(AGIApplication.instance.getString(R.string.connection_refused_prompt_format), InstrumentPrefs.getSsid()));
		dialog.setIcon(R.drawable.icon);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE,
						AGIApplication.instance.getString(R.string.ok),
						(dialogInterface, i) -> dismissRefusedDialog(dialog, dialogInterface, i));

		dialog.show();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onInstrumentConnectionStatusEvent(ConnectionEvent connectionEvent)
	{
		Logger.info("IsConnected: %b", connectionEvent.connected);

		// A connected toast names the SSID held by the instrument model; a disconnected toast
		// shows the plain disconnected string.
		String message = connectionEvent.connected
						? String.format(AGIApplication.instance.getString(R.string.supersting_connected_format), AGIApplication.vmLocator.instrumentModel().ssid.get())
						: AGIApplication.instance.getString(R.string.supersting_disconnected);

		Toast.makeText(AGIApplication.instance.getApplicationContext(), message, Toast.LENGTH_LONG).show();

		if (connectionEvent.connected)
		{
			// Simulator and sampler start only when instrumentMode is 1 (remote control); other
			// modes only show the toast.
			if (AGIApplication.vmLocator.instrumentModel().instrumentMode.get() == 1)
			{
				// Each connect in mode 1 resets the simulator and replaces RemoteControl.sampler
				// with a newly started DataSampler.
				AGIApplication.vmLocator.simulator().reset();
				RemoteControl.sampler = new DataSampler();
				RemoteControl.sampler.start();
			}
		}
		else
		{
			// Alarm and sampling stop apply only when instrumentMode is 1; the alarm also needs the
			// disconnectAlarm setting on.
			if (AGIApplication.vmLocator.instrumentModel().instrumentMode.get() == 1)
			{
				// The disconnectAlarm setting decides only whether the alarm and dialog appear;
				// sampling stops either way.
				if (appState.alarmModel().disconnectAlarm.get())
					alertDisconnected();

				DataSampler.stopSampling();
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onInstrumentDataReadEvent(DataReceivedEvent dataReceivedEvent)
	{
		// Feed the data read back to the simulator:
		AGIApplication.vmLocator.simulator().enqueue(dataReceivedEvent.data);
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onStartDataSamplerEvent(AutoDownloadTask autoDownloadTask)
	{
		Logger.trace();
		try
		{
			// Poll the instrument before the sampler is started:
			InstrumentService.getInstrument().sendCommand(210);
			// Input is flushed after each command so one reply is not left in the stream for the
			// next.
			InstrumentService.getInstrument().flushInput();

			InstrumentService.getInstrument().sendCommand(16);
			InstrumentService.getInstrument().flushInput();

			InstrumentService.getInstrument().sendCommand(211);

			// The sampler starts only when every command succeeds; the first InstrumentException
			// skips the rest.
			RemoteControl.sampler = new DataSampler();
			RemoteControl.sampler.start();
		}
		catch (InstrumentException e)
		{
			// On failure nothing is retried and no sampler is started; the error is only logged.
			Logger.error(e);
		}
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onSyncSuperStingClockEvent(SyncClockEvent syncClockEvent)
	{
		Logger.debug("Date: %s, TimeUTC: %s", syncClockEvent.date, syncClockEvent.timeUtc);

		// The syncing flag and the progress indicator are set before the empty check, so progress
		// is shown and dismissed even when no clock is sent.
		AGIApplication.vmLocator.clockModel().syncing.set(true);
		RemoteControl.instance.showProgress(AGIApplication.instance.getString(R.string.time_sync));

		// Both date and time must be non-empty; otherwise setClock is not called and synced keeps
		// its old value.
		if (!TextUtils.isEmpty(syncClockEvent.date) && !TextUtils.isEmpty(syncClockEvent.timeUtc))
		{
			boolean success = InstrumentService.getInstrument().setClock(syncClockEvent.date, syncClockEvent.timeUtc);
			// synced records whether the instrument accepted the new clock.
			AGIApplication.vmLocator.clockModel().synced.set(success);
			Logger.debug("success: %b", success);
		}

		RemoteControl.instance.dismissProgress();
	}
}
