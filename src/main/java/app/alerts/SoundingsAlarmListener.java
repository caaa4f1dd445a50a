/*
 * Updates soundings progress and metrics when a soundings build starts and completes. It uses only
 * appState from AlarmPlayer and never plays the alarm. At start it sets the progress total from
 * the loaded data groups.
 */
package app.alerts;

import app.events.BuildSoundingsCompletedEvent;
import app.events.BuildSoundingsStartedEvent;
import app.io.DataLoadTask;
import app.logging.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SoundingsAlarmListener extends AlarmPlayer
{
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBuildSoundingsCompletedEvent(BuildSoundingsCompletedEvent event)
	{
		Logger.debug("success: %b", event.success);
		// Metrics are recomputed whether the build succeeded or failed.
		appState.soundingsModel().updateMetrics();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBuildSoundingsStartedEvent(BuildSoundingsStartedEvent buildSoundingsStartedEvent)
	{
		Logger.trace();
		DataLoadTask dataModel = appState.soundingsModel().stgData.get();

		// The null and empty checks keep get(0) from running on missing data; in that case the
		// total is left unchanged.
		if (dataModel != null && dataModel.groups.size() > 0)
		{
			// Every group, each sized like the first: 5 groups of 20 items give 100.
			appState.progressModel().total.set(dataModel.groups.size() * dataModel.groups.get(0).annotations.size());
		}
	}
}
