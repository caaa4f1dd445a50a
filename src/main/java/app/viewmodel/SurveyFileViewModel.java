/*
 * Drives a three-step wizard that pairs an STG data file with a GPS file, collects calibration
 * offsets and builds sounding groups from them. Step 0 picks the files, step 1 edits the offsets,
 * and step 2 processes and exports; the step listener sets the back and forward buttons and starts
 * processing on step 2. Processing is a chain: processFiles starts a DataLoadTask on the STG file,
 * its callback starts a ParseFileTask on the GPS file, and that callback starts
 * SoundingsBuilderTask once both loads succeeded. The builder fills the application's sounding
 * chart and cable helper items, whose size then decides whether step 2 may go forward. Choosing a
 * GPS file also reads offsets from its header in the background.
 */
package app.viewmodel;

import agi.app.MarinePoint;
import agi.framework.app.AGIApplication;
import agi.framework.views.NoOpListChangedCallback;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableDouble;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;

import app.callback.ResultCallback;
import app.chart.data.SampleList;
import app.chart.data.RowGroup;
import app.chart.data.Annotation;
import app.chart.data.SoundingGroup;
import app.chart.data.SoundingSample;
import app.device.FileUtils;
import app.device.ViewUtils;
import app.events.BuildSoundingsCompletedEvent;
import app.events.BuildSoundingsStartedEvent;
import app.events.PromptFilenameMismatchEvent;
import app.events.PromptMissingOffsetsEvent;
import app.events.StartExportSurveyActivityEvent;
import app.io.DataLoadTask;
import app.io.ParseFileTask;
import app.logging.Logger;
import app.ui.items.NmeaData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class SurveyFileViewModel extends BaseViewModel {

	public ObservableInt step = new ObservableInt();
	public ObservableBoolean backEnabled = new ObservableBoolean();
	public ObservableBoolean forwardEnabled = new ObservableBoolean();
	public ObservableField<String> stgFileName = new ObservableField<>();
	public ObservableField<String> gpsFileName = new ObservableField<>();
	public ObservableField<DataLoadTask> stgData = new ObservableField<>();
	public ObservableField<ParseFileTask> gpsData = new ObservableField<>();
	public ObservableBoolean filesReady = new ObservableBoolean(false);
	public ObservableDouble gpsOffset = new ObservableDouble();
	public ObservableDouble gpsOffsetY = new ObservableDouble();
	public ObservableDouble electrodeOffset = new ObservableDouble();
	public ObservableDouble electrodeSpacing = new ObservableDouble();
	public ObservableInt startIndex = new ObservableInt();
	public ObservableInt rotation = new ObservableInt();

	protected String stgPath;
	protected String gpsPath;
	protected ProgressDialog stgProgressDialog;
	protected ProgressDialog gpsProgressDialog;

	/**
	 * Registered on both step and filesReady, so picking files updates the forward button while on
	 * step 0. Steps other than 0, 1 and 2 leave the buttons as they are.
	 */
	protected Observable.OnPropertyChangedCallback stepListener = new Observable.OnPropertyChangedCallback() {

		@Override
		public void onPropertyChanged(final Observable sender, final int propId) {
			switch (step.get()) {
				case 0:
					backEnabled.set(false);
					forwardEnabled.set(filesReady.get());
					break;
				case 1:
					backEnabled.set(true);
					forwardEnabled.set(true);
					break;
				case 2:
					backEnabled.set(true);
					forwardEnabled.set(app.getCableHelper().items.size() > 0);
					// Reprocesses only if either load is missing or failed, so returning to step 2
					// after a successful build keeps the existing results.
					if (stgData.get() == null || !stgData.get().isSuccess() ||
							gpsData.get() == null || !gpsData.get().isSuccess()) {
						processFiles();
					}
					break;
			}
		}
	};

	/**
	 * Only range changes are handled; outside step 2 they leave the buttons alone.
	 */
	protected ObservableList.OnListChangedCallback<ObservableList<SoundingSample>> metricsListener =
			new NoOpListChangedCallback() {

				@Override
				public void onItemRangeChanged(final ObservableList sender,
											   final int positionStart,
											   final int itemCount) {
					Logger.debug("onItemRangeChanged()");
					if (step.get() == 2) {
						forwardEnabled.set(app.getCableHelper().items.size() > 0);
					}
				}
			};

	protected ResultCallback<Boolean> stgLoadCallback = new ResultCallback<Boolean>() {

		@Override
		public void onResult(final Boolean result) {
			Logger.debug("result: %b", result);
			// Second link of the chain: the GPS parse starts only after the STG load succeeded,
			// with startIndex and rotation as its parameters. If the GPS file is gone the chain
			// stops here without a warning.
			if (result) {
				final File file = new File(gpsPath);
				if (file.exists()) {
					ParseFileTask task = new ParseFileTask(file, gpsProgressDialog, gpsLoadCallback);
					gpsData.set(task);
					task.execute(startIndex.get(), rotation.get());
				}
			}
			else {
				Logger.warn("Failed to load STG file!");
			}
		}
	};

	protected ResultCallback<Boolean> gpsLoadCallback = new ResultCallback<Boolean>() {

		@Override
		public void onResult(final Boolean result) {
			Logger.debug("result: %b", result);
			// The build needs both tasks to have succeeded; when either check fails the GPS
			// warning is logged.
			if (result && isDataLoaded()) {
				new SoundingsBuilderTask().execute();
			}
			else {
				Logger.warn("Failed to load GPS file!");
			}
		}
	};

	public SurveyFileViewModel(final SettingsHub hub) {
		super(hub);
		// reset runs before the callbacks are registered, so the initial values do not trigger the
		// step listener or processing.
		reset();
		step.addOnPropertyChangedCallback(stepListener);
		filesReady.addOnPropertyChangedCallback(stepListener);
		hub.getCableHelper().items.addOnListChangedCallback(metricsListener);
	}

	public void reset() {
		Logger.debug("clear()");
		step.set(0);
		backEnabled.set(false);
		forwardEnabled.set(false);
		stgFileName.set(null);
		gpsFileName.set(null);
		stgData.set(null);
		gpsData.set(null);
		filesReady.set(false);
		gpsOffset.set(0);
		gpsOffsetY.set(0);
		electrodeOffset.set(0);
		electrodeSpacing.set(0);
		// Defaults of 3 and 45 make hasPositiveIndices true right after a reset.
		startIndex.set(3);
		rotation.set(45);
		stgPath = null;
		gpsPath = null;
		stgProgressDialog = null;
		gpsProgressDialog = null;
	}

	/**
	 * Strips the extension from its last occurrence and compares the rest ignoring case:
	 * "line1.stg" and "LINE1.android.gps" give "line1" and "LINE1", a match. The .android.gps
	 * check runs after the .gps one and overrides it, otherwise the GPS base would be
	 * "LINE1.android". Names without the extension, or with nothing before it, never match.
	 */
	public boolean filesMatch() {
		String stgName = stgFileName.get();
		String gpsName = gpsFileName.get();

		String stgCompare = null;
		String gpsCompare = null;

		if (!TextUtils.isEmpty(stgName) && stgName.contains(".stg")) {
			stgCompare = stgName.substring(0, stgName.lastIndexOf(".stg"));
		}
		if (!TextUtils.isEmpty(gpsName) && gpsName.contains(".gps")) {
			gpsCompare = gpsName.substring(0, gpsName.lastIndexOf(".gps"));
		}
		if (!TextUtils.isEmpty(gpsName) && gpsName.contains(".android.gps")) {
			gpsCompare = gpsName.substring(0, gpsName.lastIndexOf(".android.gps"));
		}
		return (!TextUtils.isEmpty(stgCompare)
				&& !TextUtils.isEmpty(gpsCompare)
				&& stgCompare.equalsIgnoreCase(gpsCompare));
	}

	/**
	 * Only the GPS offset and electrode offset are checked; an offset that is really zero counts
	 * as missing and brings up the prompt.
	 */
	public boolean hasCalibrationOffsets() {
		return (gpsOffset.get() != 0 && electrodeOffset.get() != 0);
	}

	public void goBack() {
		Logger.debug("goBack()");
		// No bounds check here; the step stays in range only because the buttons follow
		// backEnabled and forwardEnabled.
		step.set(step.get() - 1);
	}

	public void goForward() {
		Logger.debug("goForward()");
		step.set(step.get() + 1);
	}

	public boolean hasPositiveIndices() {
		return (startIndex.get() > 0 && rotation.get() > 0);
	}

	public boolean isDataLoaded() {
		DataLoadTask stgTask = stgData.get();
		ParseFileTask gpsTask = gpsData.get();

		return (stgTask != null && stgTask.isSuccess() && gpsTask != null && gpsTask.isSuccess());
	}

	public void onBackClick(final View view) {
		Logger.debug("onBackClick()");
		ViewUtils.hideKeyboard(view);
		goBack();
	}

	/**
	 * Advancing from step 0 needs matching file names and from step 1 needs offsets; each failed
	 * check posts a prompt instead of moving. On step 2 the button starts the export rather than
	 * moving on.
	 */
	public void onNextClick(final View view) {
		Logger.debug("onNextClick()");
		ViewUtils.hideKeyboard(view);
		if (step.get() == 0 && !filesMatch()) {
			AGIApplication
					.eventBus
					.post(new PromptFilenameMismatchEvent(stgFileName.get(), gpsFileName.get()));
		}
		else if (step.get() == 1 && !hasCalibrationOffsets()) {
			AGIApplication
					.eventBus
					.post(new PromptMissingOffsetsEvent());
		}
		else if (step.get() == 2) {
			AGIApplication.eventBus.post(new StartExportSurveyActivityEvent());
		}
		else {
			goForward();
		}
	}

	public void onRecalculateClick(final View view) {
		Logger.debug("onRecalculateClick()");
		ViewUtils.hideKeyboard(view);
		processFiles();
	}

	public void onResetOffsetsClick(final View view) {
		Logger.debug("onResetOffsetsClick()");
		ViewUtils.hideKeyboard(view);
		resetOffsets();
	}

	/**
	 * Clears the cable helper and copies the current offsets into its items before loading, so a
	 * recalculation uses the values as edited. The STG task replaces stgData, and nothing starts
	 * if the STG file no longer exists.
	 */
	public void processFiles() {
		Logger.debug("processFiles()");
		app.getCableHelper().reset();
		app.getCableHelper().items.gpsOffset.set(gpsOffset.get());
		app.getCableHelper().items.gpsOffsetY.set(gpsOffsetY.get());
		app.getCableHelper().items.electrodeOffset.set(electrodeOffset.get());
		app.getCableHelper().items.electrodeSpacing.set(electrodeSpacing.get());
		final File file = new File(stgPath);
		if (file.exists()) {
			DataLoadTask task = new DataLoadTask(file, stgProgressDialog, stgLoadCallback);
			stgData.set(task);
			task.execute();
		}
	}

	/**
	 * The offsets are zeroed first and then refilled from the GPS header when the background read
	 * finds each key; keys it does not find stay zero.
	 */
	public void resetOffsets() {
		Logger.debug("resetOffsets()");
		gpsOffset.set(0.0d);
		gpsOffsetY.set(0.0d);
		electrodeOffset.set(0.0d);
		electrodeSpacing.set(0.0d);
		loadGpsOffsets();
	}

	public void setGpsFile(final String fileName, final ProgressDialog progress) {
		Logger.debug("setGPSFile(%s)", fileName);
		// The old parse result and the built items belong to the previous file, so they are
		// cleared before the new file is checked.
		gpsData.set(null);
		app.getCableHelper().reset();
		final File file = new File(fileName);
		if (file.exists()) {
			gpsPath = fileName;
			gpsFileName.set(file.getName());
			gpsProgressDialog = progress;
			// A new GPS file brings its own header offsets, so the edited ones are replaced.
			resetOffsets();
		} else {
			gpsPath = null;
			gpsFileName.set(null);
		}
		// May flip filesReady, which fires the step listener and updates the forward button.
		updateFilesReady();
	}

	public void setStgFile(final String fileName, final ProgressDialog progress) {
		Logger.debug("setSTGFile(%s)", fileName);
		// Unlike setGpsFile, the offsets are left untouched.
		stgData.set(null);
		app.getCableHelper().reset();
		final File file = new File(fileName);
		if (file.exists()) {
			stgPath = fileName;
			stgFileName.set(file.getName());
			stgProgressDialog = progress;
		} else {
			stgPath = null;
			stgFileName.set(null);
		}
		updateFilesReady();
	}

	protected void loadGpsOffsets() {
		GpsHeaderReaderTask task = new GpsHeaderReaderTask();
		task.execute();
	}

	protected void updateFilesReady() {
		// Both paths must be set; the files themselves are checked when chosen.
		filesReady.set(!TextUtils.isEmpty(stgPath) && !TextUtils.isEmpty(gpsPath));
	}

	public void updateMetrics() {
		Logger.debug("updateMetrics()");
		app.getCableHelper().items.updateMetrics();
	}

	/**
	 * Sets the offset observables directly from the background thread; nothing is done with the
	 * result once the read ends.
	 */
	protected class GpsHeaderReaderTask extends AsyncTask<SampleList, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(final SampleList... params) {

			boolean result = false;
			try {
				if (!TextUtils.isEmpty(gpsPath)) {
					final File file = new File(gpsPath);
					if (file.exists()) {
						long lineCount = FileUtils.countLines(file);
						// Needs at least four lines but reads five; with exactly four the fifth
						// read returns null, which the empty checks skip.
						if (lineCount >= 4) {
							try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
							String line;
							for (int i = 0; i < 5; i++) {
								line = reader.readLine();
								// "GPS_Offset=" is not a substring of "GPS_OffsetY=", so the two
								// keys never match the same line. The value is everything after
								// the key: "GPS_Offset=1.5" gives 1.5.
								if (!TextUtils.isEmpty(line) && line.contains("GPS_Offset=")) {
									int idx = line.indexOf("GPS_Offset=") + "GPS_Offset=".length();
									String value = line.substring(idx);
									gpsOffset.set(Double.parseDouble(value));
								}
								if (!TextUtils.isEmpty(line) && line.contains("GPS_OffsetY=")) {
									int idx = line.indexOf("GPS_OffsetY=") + "GPS_OffsetY=".length();
									String value = line.substring(idx);
									gpsOffsetY.set(Double.parseDouble(value));
								}
								if (!TextUtils.isEmpty(line) && line.contains("Electrode_Offset=")) {
									int idx = line.indexOf("Electrode_Offset=") + "Electrode_Offset=".length();
									String value = line.substring(idx);
									electrodeOffset.set(Double.parseDouble(value));
								}
								if (!TextUtils.isEmpty(line) && line.contains("ElectrodeSpacing=")) {
									int idx = line.indexOf("ElectrodeSpacing=") + "ElectrodeSpacing=".length();
									String value = line.substring(idx);
									electrodeSpacing.set(Double.parseDouble(value));
								}
							}
							result = true;
							}
						}
					}
				}
			}
			catch (IOException | NumberFormatException exception) {
				Logger.error(exception);
			}
			return result;
		}
	}

	protected class SoundingsBuilderTask extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(final Void... params) {
			Logger.debug("buildSoundings()");
			// Clears the previous chart before building, so a recalculation does not add to old
			// groups.
			app.getSoundingData().reset();

			boolean result = false;

			DataLoadTask stgTask = stgData.get();
			ParseFileTask gpsTask = gpsData.get();

			// Find the first STG group whose time has a matching GPS index.
			int gpsIndex = -1;
			int i;
			// Leaves i at the first STG group that has a GPS match; earlier groups are never used.
			for (i = 0; i < stgTask.groups.size(); i++) {
				gpsIndex = gpsTask.findIndexAtDate(stgTask.groups.get(i).time);
				if (gpsIndex != -1) {
					break;
				}
			}

			if (gpsIndex != -1) {
				int j = 1;
				for (int stgIndex = i; stgIndex < stgTask.groups.size(); stgIndex++) {
					// Inside this loop stgData and gpsData are locals that shadow the fields of
					// the same names.
					RowGroup stgData = stgTask.groups.get(stgIndex);
					// The GPS index only moves forward and is kept across STG groups.
					for (; gpsIndex < gpsTask.points.size() - 1; gpsIndex++) {
						NmeaData gpsData = gpsTask.points.get(gpsIndex);
						if (gpsTask.isTimeWithinSegment(gpsIndex, stgData.time)) {
							double latitude = gpsData.getLatitude();
							double longitude = gpsData.getLongitude();
							float depthFeet = gpsData.getDepthFeet();
							float depthMeters = gpsData.getDepthMeters();
							float temperatureCelsius = gpsData.getTemperatureCelsius();
							float temperatureFahrenheit = gpsData.getTemperatureFahrenheit();
							float speed = gpsData.getSpeed();
							SoundingGroup group = new SoundingGroup(
									stgData.groupId,
									latitude,
									longitude,
									depthFeet,
									depthMeters,
									temperatureCelsius,
									temperatureFahrenheit,
									speed);
							// j counts points over all groups, so point ids run on across groups
							// while plot ids restart per group: groups with 2 and 3 annotations
							// get ids 0,1 and 2,3,4, plot ids 0,1 and 0,1,2, and progress 1 to 5.
							int offset = j - 1;
							int index = 0;
							for (Annotation annotation : stgData.annotations) {
								MarinePoint point = new MarinePoint();
								point.setPointId(offset++);
								point.setGroupId(stgData.groupId);
								point.setPlotId(index++);
								point.setAppRes(annotation.appRes);
								point.setVoltageAndCurrent(annotation.voltage, annotation.current);
								point.setResistanceOffset(annotation.resistanceOffset);
								point.setPosition((float) longitude, (float) latitude);
								point.setDepths(depthFeet, depthMeters);
								point.setWaterTemps(temperatureFahrenheit, temperatureCelsius);
								point.setSpeed(speed);
								point.setDate(annotation.date);
								point.setTime(annotation.time);
								group.add(point);
								publishProgress(j++);
							}
							app.getSoundingData().chart.add(group);
							app.getCableHelper().items.add(new SoundingSample(stgData, gpsData, group));
							// True as soon as one group is built, even if later STG groups find no
							// GPS segment.
							result = true;
							break;
						}
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			Logger.debug("result: %b", result);
			AGIApplication.eventBus.post(new BuildSoundingsCompletedEvent(result));
			app.getCableHelper().items.refresh();
		}

		@Override
		protected void onPreExecute() {
			AGIApplication.eventBus.post(new BuildSoundingsStartedEvent());
		}

		@Override
		protected void onProgressUpdate(final Integer... values) {
			// Publishes the running point count, not a percentage.
			app.getProgressState().current.set(values[0]);
		}
	}
}
