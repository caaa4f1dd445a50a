/*
 * Extracts a zip archive, given as the first parameter, into a folder beside it named after the
 * archive without its extension, one entry at a time off the UI thread. Each entry's canonical
 * destination is checked to lie inside that folder before anything is written for it.
 */
package app.instrument;

import agi.framework.app.AGIApplication;

import android.os.AsyncTask;
import android.util.Log;

import app.logging.Logger;

import com.agi.app.base.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipTask extends AsyncTask<String, Integer, String> {
	ZipInputStream zipStream;
	ZipEntry currentEntry;
	private File targetDir;
	private String zipPath, parentPath;

	@Override
	protected String doInBackground(String... zipStreamName) {
		//Get zip archive name and path
		zipPath = zipStreamName[0];

		//Get name of zip archive
		//Set path to folder without .zip extension
		int lastSlashLocation = zipPath.lastIndexOf("/");
		// For "/data/maps/area.zip", parentPath is "/data/maps", the folder name is "area" and the
		// target is "/data/maps/area". A path with no '/' makes substring(0, -1) throw before any
		// try block.
		parentPath = zipPath.substring(0, lastSlashLocation);
		int zipName = zipPath.lastIndexOf(".");
		String zipFolderName = zipPath.substring(lastSlashLocation+1,zipName);

		//Make folder and daughter folders
		targetDir = new File(parentPath, zipFolderName);
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}

		int size;
		byte[] buffer = new byte[1024];

		try {
			FileInputStream fileStream = new FileInputStream(zipPath);
			zipStream = new ZipInputStream(fileStream);
		}catch(Exception e) {
			Log.e("Unzip", "Cannot open zip archive " + zipPath, e);
			return null;
		}

		try {
			while ((currentEntry=zipStream.getNextEntry()) != null) {
				
				final File destinationFile = new File(targetDir, currentEntry.getName());
			
				// Reject entries that would be written outside the target folder
				final String canonicalPath = destinationFile.getCanonicalPath();
				// The trailing separator keeps a sibling such as "/data/maps/area2/x" from passing
				// the prefix test for "/data/maps/area". The thrown exception reaches the outer
				// catch, which ends extraction of all later entries.
				if (!canonicalPath.startsWith(targetDir.getCanonicalPath() + File.separator)) {
					String msg = String.format(AGIApplication.instance.getString(R.string.zip_path_traversal_vulnerability_format), canonicalPath);
					Logger.error(msg);
					throw new SecurityException(msg);
				}
				else {
					if (currentEntry.isDirectory()) {
						destinationFile.mkdirs();
						continue;
					}
					// Create the parent folders of the entry
					File parentDir = new File(destinationFile.getParent());
					parentDir.mkdirs();
					
					FileOutputStream outputStream = null;
					try {
						outputStream = new FileOutputStream(destinationFile);
						// ZipInputStream.read returns -1 at the end of the current entry, so this
						// copies exactly one entry's bytes.
						while ((size = zipStream.read(buffer)) > 0) {
							outputStream.write(buffer, 0, size);
						}
						outputStream.close();
						Log.d("Unzip", "Unzip successful");
					}catch(Exception e) {
						// A write failure for one entry is logged and the loop moves on to the
						// next entry.
						Log.d("no more entries", "no entries reamaining");
					} finally {
						if (outputStream != null) {
							try { outputStream.close(); } catch (Exception ignored) {}
						}
					}
				}			
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zipStream != null) {
				try { zipStream.close(); } catch (Exception ignored) {}
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result) {

	}

}
