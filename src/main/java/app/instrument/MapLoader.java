/*
 * Background task that reads a map descriptor named by RemoteControl.pendingFileName in the Maps
 * folder, loads the image file it names, and hands eight header values to CoordinateConverter.
 * loadMapHeader parses the descriptor into static fields and reports failure through its return
 * value plus one of three flags. doInBackground then either decodes the image and posts a
 * UI-thread runnable that shows it and computes the scale, or posts an alert chosen by those
 * flags. Data passes between these steps only through static fields, so loadMapHeader must finish
 * before any are read.
 */
package app.instrument;

import agi.app.RemoteControl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import app.device.FileUtils;

import com.agi.app.base.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class MapLoader extends AsyncTask<Integer, String, Integer> {

	static File mapFile;
	static File mapDir;
	static FileReader mapFileReader;
	static BufferedReader mapLineReader;
	static String mapFileName;
	static String sizeX;
	static String sizeY;
	static String originX;
	static String originY;
	static String offsetX;
	static String offsetY;
	static String stepX;
	static String stepY;
	static String dialogTitle;
	static String dialogMessage;
	public static Bitmap mapBitmap;
	public static boolean mapLoaded;
	public static boolean fileMissing;
	public static boolean needsDownload;
	public static boolean ioError;

	/**
	 * Reset so that mapLoaded turns true only once the UI runnable has shown the new image.
	 */
	@Override
	protected void onPreExecute() {
		mapLoaded = false;
	}

	@Override
	protected Integer doInBackground(final Integer... params) {
		// detect and parse map
    File param = FileUtils.getExternalFilesRoot();

    mapDir = new File(param, "Maps");
		mapDir.mkdirs();

		// mapFile first points at the descriptor; loadMapHeader replaces it with the image path
		// and sets mapFileName.
		mapFile = new File(mapDir, RemoteControl.pendingFileName);
		// A false result means the header parsed and the image exists.
		if (!loadMapHeader()) {
			// parse the map file
			mapFile = new File(mapDir, mapFileName);
			// decode the map image
			mapBitmap = BitmapFactory.decodeFile(mapFile.toString());

			RemoteControl.instance.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					RemoteControl.mapImageView.setImageBitmap(mapBitmap);
					mapBitmap = Bitmap.createBitmap(mapBitmap);
					mapLoaded = true;

					try {

						float xx = Float.valueOf(originX);
						xx = Math.abs(xx);

						// This comparison only writes a debug log and changes nothing.
						String convertorigX = String.format("%1.6f", xx);
						if (convertorigX.compareTo(originX) == 0)
							Log.d("test", "the same");
						// Header lines are consumed across fields. The first four (originX,
						// originY, sizeX, sizeY) become point 1 as x1, lon1, y1, lat1, and the
						// next four become point 2 as x2, lon2, y2, lat2. Map x and y are made
						// positive with Math.abs, while latitude and longitude keep their sign.
						CoordinateConverter.x1 = xx;
						CoordinateConverter.y1 = Math.abs(Float.valueOf(sizeX));
						CoordinateConverter.lat1 = Float.valueOf(sizeY);
						CoordinateConverter.lon1 = Float.valueOf(originY);

						CoordinateConverter.x2 = Math.abs(Float.valueOf(offsetX));
						CoordinateConverter.y2 = Math.abs(Float.valueOf(stepX));
						CoordinateConverter.lat2 = Float.valueOf(stepY);
						CoordinateConverter.lon2 = Float.valueOf(offsetY);

						// 1 and 2 is point of map and its corresponding GPS
						// coordinate
					if (CoordinateConverter.lat2 > CoordinateConverter.lat1
								&& CoordinateConverter.lon1 > CoordinateConverter.lon2) {
							// This branch runs when lat2 exceeds lat1 and lon1 exceeds lon2, e.g.
							// lat1 10, lat2 20, lon1 5, lon2 3. The reverse of both uses the
							// swapped formulas, and any other case, including equal values, uses
							// the Alt ones. Each branch only sets its own orientation flag.
							CoordinateConverter.updateScaleX();
							CoordinateConverter.updateScaleY();
							CoordinateConverter.computeOrigin();
							FragmentMapBindingBase.orientationA = true;
						} else if (CoordinateConverter.lat1 > CoordinateConverter.lat2
								&& CoordinateConverter.lon2 > CoordinateConverter.lon1) {
							CoordinateConverter.updateScaleXSwapped();
							CoordinateConverter.updateScaleYSwapped();
							CoordinateConverter.computeOriginSwapped();
							FragmentMapBindingBase.orientationB = true;
							} else {
							CoordinateConverter.updateScaleXAlt();
							CoordinateConverter.updateScaleYAlt();
							CoordinateConverter.computeOriginAlt();
							FragmentMapBindingBase.orientationC = true;
							}
					} catch (final Exception e) {
						// A header value that is not a number makes Float.valueOf throw, and this
						// alert replaces the scale setup.
						dialogTitle = RemoteControl.instance
								.getString(R.string.map_reader_title_1);
						dialogMessage = RemoteControl.instance
								.getString(R.string.map_reader_message_2);
						RemoteControl.alertDialog = new AlertDialog.Builder(
								RemoteControl.instance).create();
						RemoteControl.alertDialog.setTitle(dialogTitle);
						RemoteControl.alertDialog.setMessage(dialogMessage);
						RemoteControl.alertDialog.setIcon(R.drawable.icon);
						RemoteControl.alertDialog.setButton(
								DialogInterface.BUTTON_POSITIVE,
								RemoteControl.instance.getString(R.string.ok),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										RemoteControl.alertDialog.cancel();
									}
								});
						RemoteControl.alertDialog.show();

					}
				}
			});
		} else {

			// Exactly one flag is set on failure. A missing descriptor reports pendingFileName,
			// and a missing image reports the mapFileName read from it.
			if (fileMissing) {
				dialogTitle = RemoteControl.instance
						.getString(R.string.map_reader_title_1);
				dialogMessage = RemoteControl.instance
						.getString(R.string.map_reader_message_1) + " "
						+ RemoteControl.pendingFileName;
			} else if (needsDownload) {
				dialogTitle = RemoteControl.instance
						.getString(R.string.map_reader_title_1);
				dialogMessage = RemoteControl.instance
						.getString(R.string.map_reader_message_1) + " "
						+ mapFileName;
			} else if (ioError) {
				dialogTitle = RemoteControl.instance
						.getString(R.string.map_reader_title_1);
				dialogMessage = RemoteControl.instance
						.getString(R.string.map_reader_message_2);
			}
			// Dialogs must be built on the UI thread, so the alert is posted there from this
			// background thread.
			RemoteControl.instance.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					RemoteControl.alertDialog = new AlertDialog.Builder(
							RemoteControl.instance).create();
					RemoteControl.alertDialog.setTitle(dialogTitle);
					RemoteControl.alertDialog.setMessage(dialogMessage);
					RemoteControl.alertDialog.setIcon(R.drawable.icon);
					RemoteControl.alertDialog.setButton(
							DialogInterface.BUTTON_POSITIVE,
							RemoteControl.instance.getString(R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									RemoteControl.alertDialog.cancel();
								}
							});
					RemoteControl.alertDialog.show();
				}
			});
		}
		return null;
	}

	/**
	 * Returns true on failure and false on success, setting exactly one of fileMissing,
	 * needsDownload or ioError on failure. All three are cleared first so a previous run's result
	 * does not linger.
	 */
	static boolean loadMapHeader() {
		fileMissing = false;
		needsDownload = false;
		ioError = false;
		String data = null;
		try {
			mapFileReader = new FileReader(mapFile);
			mapLineReader = new BufferedReader(mapFileReader);
		} catch (final FileNotFoundException e) {
			// remote control doesn't have map, flag an error
			fileMissing = true;
		}
		// Returning here, before the try, keeps the finally below from closing a reader that was
		// never opened.
		if (fileMissing)
			return fileMissing;
		else
			try {
				// skip the first line
				mapLineReader.readLine();
				// pick up map file name
				data = mapLineReader.readLine();
				if (data == null)
					throw new IOException("map header too short");
				// Everything after the first '=' is kept, e.g. "name=a.png" gives "a.png". A line
				// with no '=' gives indexOf -1, so the whole line is kept.
				final int m = data.indexOf("=");
				final int n = data.length();
				mapFileName = data.substring(m + 1, n);
				// detect map
				mapFile = new File(mapDir.getPath() + "/" + mapFileName);
				// The image must sit in the same Maps folder as the descriptor; otherwise
				// needsDownload is set.
				if (mapFile.exists()) {
					// load map coordinates, each value follows the '='
					for (int i = 0; i < 8; i++) {
						data = mapLineReader.readLine();
						// Fewer than eight coordinate lines end the parse through the catch below,
						// setting ioError.
						if (data == null)
							throw new IOException("map header too short");
						switch (i) {
						case 0:
							final int origx = data.indexOf("=");
							final int valx = data.length();
							originX = data.substring(origx + 1, valx);
							break;
						case 1:
							final int origy = data.indexOf("=");
							final int valy = data.length();
							originY = data.substring(origy + 1, valy);
							break;
						case 2:
							final int sizex = data.indexOf("=");
							final int sizeval = data.length();
							sizeX = data.substring(sizex + 1, sizeval);
							break;
						case 3:
							final int sizey = data.indexOf("=");
							final int sizeyval = data.length();
							sizeY = data.substring(sizey + 1,
									sizeyval);
							break;
						case 4:
							final int offsetx = data.indexOf("=");
							final int offsetxval = data.length();
							offsetX = data.substring(offsetx + 1,
									offsetxval);
							break;
						case 5:
							final int offsety = data.indexOf("=");
							final int offsetyval = data.length();
							offsetY = data.substring(offsety + 1,
									offsetyval);
							break;
						case 6:
							final int stepx = data.indexOf("=");
							final int stepxval = data.length();
							stepX = data.substring(stepx + 1, stepxval);
							break;
						case 7:
							final int stepy = data.indexOf("=");
							final int stepyval = data.length();
							stepY = data.substring(stepy + 1,
									stepyval);
							break;
						}
					}
					return false;
				} else {
					// remote control doesn't have map, flag an error
					needsDownload = true;
					return true;
				}
			} catch (final IOException e) {
				ioError = true;
				return true;
			} finally {
				try {
					mapLineReader.close();
				} catch (final IOException e) {
					// nothing more to do
				}
			}
	}

}
