package app.viewmodel;

import agi.framework.app.AGIApplication;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableDouble;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import app.chart.data.Annotation;
import app.chart.data.SampleList;
import app.chart.data.SoundingGroup;
import app.chart.data.SoundingSample;
import app.chart.data.SoundingTrack;
import app.device.FileUtils;
import app.device.GeoUtils;
import app.io.DataLoadTask;
import app.logging.Logger;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Locale;

import app.events.ExportDoneEvent;

import lombok.SneakyThrows;

public class ExportViewModel extends BaseViewModel {
    public ObservableField<String> title = new ObservableField<>();
    public ObservableField<DataLoadTask> selectedItem = new ObservableField<>();
    public ObservableField<String> fileName = new ObservableField<>();
    public ObservableInt startIndex = new ObservableInt(), stopIndex= new ObservableInt();
	public ObservableBoolean canExport = new ObservableBoolean(false);
    public ObservableDouble totalLength = new ObservableDouble(), averageDepth = new ObservableDouble();
    public ObservableInt pointCount = new ObservableInt(), totalCost = new ObservableInt();
	/**
	 * Listens to both range ends. Any change to either one re-checks canExport and recomputes the
	 * stats.
	 */
	protected Observable.OnPropertyChangedCallback changeListener = new Observable.OnPropertyChangedCallback() {

		private void recalculateInBackground() {
			// Recalculate on a separate thread.
			new Thread(() -> recalculate()).start();
		}

		@Override
		public void onPropertyChanged(Observable sender, int propertyId) {
			// Export is enabled only when both ends are set; -1 means unset.
			boolean range = startIndex.get() != -1 && stopIndex.get() != -1;
			canExport.set(range);
			recalculateInBackground();
		}
	};

    /**
     * Creates an ExportViewModel instance.
     */
    public ExportViewModel(SettingsHub app) {
        super(app);
        reset();

        startIndex.addOnPropertyChangedCallback(changeListener);
        stopIndex.addOnPropertyChangedCallback(changeListener);
    }

	/**
	 * Recalculates the data metrics.
     */
	@SneakyThrows
	private synchronized void recalculate() {
		if (canExport.get()) {
			// The ends may be picked in either order. For example, start 10 and stop 4 give i0=4
			// and i1=10, and this loop includes both.
			int i0 = Math.min(this.startIndex.get(), this.stopIndex.get());
			int i1 = Math.max(this.startIndex.get(), this.stopIndex.get());
			SampleList samples = app.getCableHelper().items;
			// Works on a clone of the route track.
			SoundingTrack track = (SoundingTrack) app.getRouteHelper().chart.clone();

			double length = 0;
			double depth = 0;
			SoundingGroup prevGroup = null;
			for (int i = i0; i <= i1; i++) {
				SoundingSample sample = samples.get(i);
				// Invalid samples are skipped without breaking the path: length joins each valid
				// group to the previous valid one.
				if (sample.isValid()) {
					SoundingGroup group = sample.group;
					depth += (double) group.confidence;
					if (prevGroup != null) {
						length += GeoUtils.distanceBetween(prevGroup.latitude, prevGroup.longitude, group.latitude, group.longitude);
					}
					prevGroup = group;
				}
			}

			this.totalLength.set(length);
			// The sums above include both ends. The export writes the points before i1, so the
			// point count and totalCost (its STG "Records:" value) leave i1 out.
			int count = i1 - i0;
			this.averageDepth.set(depth / (count + 1));
			this.pointCount.set(count);
			// For example, 6 points with maxGroupSize 4 give a totalCost of 24.
			this.totalCost.set(this.pointCount.get() * track.maxGroupSize);
		} else {
			// Without a full range, all stats go back to zero.
			resetStats();
		}
	}

    /**
     * Clears view model properties.
     */
    public void reset() {
        Logger.debug("clear()");
        this.title.set(null);
        this.selectedItem.set(null);
		this.fileName.set(null);
		this.startIndex.set(-1);
		this.stopIndex.set(-1);
		this.canExport.set(false);
		resetStats();
    }
    
    protected void resetStats() {
		this.totalLength.set(0.0);
		this.averageDepth.set(0.0);
		this.pointCount.set(0);
		this.totalCost.set(0);
	}
	
    /**
     * Starts exporting the selected range in the background.
     * @param dialog The progress dialog.
     */
    public void export(ProgressDialog dialog) {
		// Each call creates a new task, because an AsyncTask can only be executed once.
		ExportTask task = new ExportTask(dialog);
        task.execute();
    }

    /**
     * Obtains the average depth as text.
     */
    public String getAverageText() {
        // Locale.US keeps the decimal point as '.', whatever the device locale.
        return String.format(Locale.US, "%.1f", this.averageDepth.get());
    }
	
	public String getTotalText() {
		return String.format(Locale.US, "%.1f", this.totalLength.get());
	}

    /**
     * Sets the stop export range value from the current location.
     */
    public void setStopFromCurrent(View view) {
        Logger.trace();
        this.stopIndex.set(app.getRouteHelper().leftCount.get());
    }

    /**
     * Sets the start export range value from the current location.
     */
    public void setStartFromCurrent(View view) {
        Logger.trace();
        this.startIndex.set(app.getRouteHelper().leftCount.get());
    }

	/**
	 * Represents a background task for exporting STG and DEP data files.
	 */
	protected class ExportTask extends AsyncTask<Void, Integer, Boolean> {
		protected ProgressDialog progressDialog;
		
		public ExportTask(ProgressDialog dialog) {
			progressDialog = dialog;
		}
		
		/** Override this method to perform a computation on a background thread. The
		 * specified parameters are the parameters passed to execute(Params...) by the caller of this task.
		 * This method can call publishProgress to publish updates on the UI thread.
		 * @param voids
		 * @return A result, defined by the subclass of this task.
		 */
		@Override
		protected Boolean doInBackground(Void... voids) {
			Logger.trace();
			boolean success = true;
			// Unlike recalculate, the loop below stops before i1, so the range here is half-open.
			int i0 = Math.min(ExportViewModel.this.startIndex.get(), ExportViewModel.this.stopIndex.get());
			int i1 = Math.max(ExportViewModel.this.startIndex.get(), ExportViewModel.this.stopIndex.get());

			SampleList samples = ExportViewModel.this.app.getCableHelper().items;
			DataLoadTask info = ExportViewModel.this.selectedItem.get();
			
			File rootDir = FileUtils.getExternalFilesRoot();
			File stgDir = new File(rootDir, "StgFiles/");
			File stgFile = new File(stgDir, ExportViewModel.this.fileName.get());
			File depDir = new File(rootDir, "DepFiles/");
			// The DEP name comes from the STG name, for example "run1.stg" becomes "run1.dep".
			// replace() changes every occurrence.
			File depFile = new File(depDir, ExportViewModel.this.fileName.get().replace(".stg", ".dep"));
			
			if (progressDialog != null) {
				// Progress runs from 0 to max-1, one step per sample index.
				int max = i1 - i0;
				progressDialog.setMax(max);
			}

			BufferedWriter out = null;
			BufferedWriter out2 = null;
			try {
				stgFile.createNewFile();
	            FileOutputStream outputStream = new FileOutputStream(stgFile, false);
	            out = new BufferedWriter(new OutputStreamWriter(outputStream));
	            out.write(info.title);
	            out.newLine();
	            int recIndex = info.subtitle.indexOf("Records: ");
	            // The subtitle is kept up to and including "Records: " (9 characters), and
	            // totalCost follows it. For example, "Site A Records: 12" with a totalCost of 24
	            // becomes "Site A Records: 24".
	            out.write(String.format(Locale.US, "%s%d", info.subtitle.substring(0, recIndex + 9), ExportViewModel.this.totalCost.get()));
	            out.newLine();
	            out.write(info.notes);
	            out.newLine();

	            // Only the DEP file gets its parent directory created here.
	            FileUtils.ensureParentDirExists(depFile);
                depFile.createNewFile();
                FileOutputStream outputStream2 = new FileOutputStream(depFile, false);
                out2 = new BufferedWriter(new OutputStreamWriter(outputStream2));
                out2.write("; DEP File header");
                out2.newLine();
                out2.write(String.format(Locale.US, "start=%.5f, %.5f", samples.get(i0).data.getLatitude(), samples.get(i0).data.getLongitude()));
                out2.newLine();
                out2.write(String.format(Locale.US, "stop=%.5f, %.5f", samples.get(i1 - 1).data.getLatitude(), samples.get(i1 - 1).data.getLongitude()));
                out2.newLine();
                out2.write(String.format(Locale.US, ";P1=%d (%.1f)", samples.get(i0).data.index, samples.get(i0).data.getDepthMeters()));
                out2.newLine();
                out2.write(String.format(Locale.US, ";P2=%d (%.1f)", samples.get(i1 - 1).data.index, samples.get(i1 - 1).data.getDepthMeters()));
                out2.newLine();
                out2.write("WaterRes=");
                out2.newLine();
                out2.write("unit=meters");
                out2.newLine();

				double maxDepth = ExportViewModel.this.app.getCableHelper().items.maxDepth.get();

				for (int i = i0; i < i1; i++) {
					publishProgress(i - i0);
					SoundingSample sample = samples.get(i);
					if (sample.isValid()) {
						double drift = samples.minAngle.get();
						// Depth is corrected by the list's minAngle. Then it is interpolated
						// linearly toward the next sample at the marker's time. For example, depth 10
						// to 12 over 1000 ms, with the marker at 500 ms, adds 1, giving 11 minus
						// the drift.
						double avgDepth = sample.data.getDepthMeters() - drift;
						// The last sample in the list has no successor, so it is not interpolated.
						if (i + 1 < samples.size()) {
							SoundingSample sample2 = samples.get(i + 1);
							avgDepth += ((sample2.data.getDepthMeters() - sample.data.getDepthMeters()) * (sample.marker.time.getTime() - sample.data.dateTime.getTime())) / (sample2.data.dateTime.getTime() - sample.data.dateTime.getTime());
						}
						// Each valid sample writes all its annotations to the STG file and one
						// line to the DEP file.
						for (Annotation ann : sample.marker.annotations) {
							out.write(ann.format(avgDepth, maxDepth));
							out.newLine();
						}
						out2.write(sample.format(avgDepth));
						out2.newLine();
					}
				}

				out.close();
                out2.close();
            } catch (Exception ex) {
                Logger.error(ex);
                success = false;
            } finally {
                closeQuietly(out);
                closeQuietly(out2);
            }
			
			return success;
		}

		private void closeQuietly(Closeable c) {
			if (c == null) {
				return;
			}
			try {
				c.close();
			} catch (IOException ex) {
				Logger.error(ex);
			}
		}

		/** Override this method to handle the results of a computation on a background thread.
		 * This method runs on the UI thread.
		 * @param result A result, defined by the subclass of this task.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread, so listeners get ExportDoneEvent with the result there.
			AGIApplication.eventBus.post(new ExportDoneEvent(result));
		}

		/** Override this method to receive notifications on the UI thread when
		 * the background thread calls publishProgress(Progress...). 
		 * @param values The values indicating progress.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			if (progressDialog != null) {
				progressDialog.setProgress(values[0]);
			}
		}

		/** Override this method to perform an action on the UI thread before executing
		 * an asynchronous task. Task progress dialog is shown.
		 */
		@Override
		protected void onPreExecute() {
			if (progressDialog != null) {
				progressDialog.show();
			}
		}
	}
}
