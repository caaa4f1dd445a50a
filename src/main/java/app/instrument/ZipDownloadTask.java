/*
 * Packages one survey's files on a background thread. It copies each source file from the external
 * files root into sorted folders, writes them all into ZipFiles/<name>.zip, then deletes the
 * sources. The base name comes from BaseMenuBinding.getFileName(), and multi-track surveys add a
 * .gps file, giving nine files instead of eight. The streams are fields reused step by step. The
 * result is reported by showing FileDownload's success or error dialog on the UI thread, because
 * this thread cannot touch views.
 */
package app.instrument;

import agi.app.FileDownload;
import agi.app.Registration;
import agi.app.STGbuilder1;
import agi.app.TrackBuilder;

import android.content.SharedPreferences;

import com.agi.app.base.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.device.FileUtils;

import app.logging.Logger;

public class ZipDownloadTask extends Thread
{
	FileOutputStream output;
	BufferedInputStream input;
	ZipOutputStream zipStream;
	File zipFile;
	String[] fileNames;
	String[] stgFileNames;
	String zipName;
	
	@Override
	public void run()
	{
		SharedPreferences preferences = Registration.preferences;
		// The automatic download preference is switched off at the start of each run, before any
		// file work.
		if (preferences.getBoolean("automatic_download", false))
		{
			Registration.preferencesEditor.putBoolean("automatic_download", false);
			Registration.preferencesEditor.commit();
		}
		
		String fileName;
		
		if (TrackBuilder.isMultiTrack)
		{
			stgFileNames = new String[6];
		}
		else
		{
			stgFileNames = new String[5];
		}
		
		if (TrackBuilder.isMultiTrack)
		{
			fileNames = new String[9];
		}
		else
		{
			fileNames = new String[8];
		}
		
		fileName = BaseMenuBinding.getFileName();
		
		// Example with base name "site": the sources are the three program files named by string
		// resources, then site.stg.bin, site.stg, site.cmd.bin, site.cmd.txt, site.crs and, for
		// multi-track, site.gps.
		fileNames[0] = STGbuilder1.appContext.getString(R.string.Calib_bin);
		fileNames[1] = STGbuilder1.appContext.getString(R.string.CmdDir_bin);
		fileNames[2] = STGbuilder1.appContext.getString(R.string.FileDir_bin);
		fileNames[3] = fileName + ".stg.bin";
		fileNames[4] = fileName + ".stg";
		fileNames[5] = fileName + ".cmd.bin";
		fileNames[6] = fileName + ".cmd.txt";
		fileNames[7] = fileName + ".crs";
		
		if (TrackBuilder.isMultiTrack)
		{
			fileNames[8] = fileName + ".gps";
		}
		
		stgFileNames[0] = fileName + ".stg.bin";
		stgFileNames[1] = fileName + ".stg";
		stgFileNames[2] = fileName + ".cmd.bin";
		stgFileNames[3] = fileName + ".cmd.txt";
		stgFileNames[4] = fileName + ".crs";
		
		if (TrackBuilder.isMultiTrack)
		{
			stgFileNames[5] = fileName + ".gps";
		}
		
		zipName = fileName + ".zip";
		
		try
		{
			File download = FileUtils.getExternalFilesRoot();
			File zipDirectory = new File(download, "ZipFiles");
			
			zipDirectory.mkdirs();
			
			zipFile = new File(zipDirectory, zipName);
			// createNewFile does nothing if the zip already exists; the FileOutputStream opened
			// later truncates it.
			zipFile.createNewFile();
			
			File file;
			byte[] data;
			int count;
			File stgDirectory = new File(download, "StgFiles");
			stgDirectory.mkdirs();
			
			// if standard order, use 8 elements for stg files, for multi order 9
			if (!TrackBuilder.isMultiTrack)
			{
				// Copy destinations depend on stgDirectory being reassigned as the loop runs.
				// Index 0 switches it to ProgFiles, so indices 1 and 2 land there too. Index 3
				// switches it to Users/<name>, where indices 4 to 7 follow. The loop order is
				// therefore required.
				for (int i = 0; i < 8; i++)
				{
					data = new byte[1000];
					
					file = new File(download, fileNames[i]);
					
					input = new BufferedInputStream(new FileInputStream(file));
					
					// copy calibration, command bin and formatting files
					if (i >= 0 && i < 3)
					{
						if (i == 0)
						{
							stgDirectory = new File(download, "ProgFiles");
							stgDirectory.mkdirs();
							
							File progFile = new File(stgDirectory, fileNames[i]);
							progFile.createNewFile();
							
							output = new FileOutputStream(progFile);
						}
						else
						{
							File progFile = new File(stgDirectory, fileNames[i]);
							progFile.createNewFile();
							
							output = new FileOutputStream(progFile);
						}
						
						// Copies in chunks of up to 1000 bytes until read returns -1. A 2500-byte
						// file takes reads of 1000, 1000 and 500.
						while ((count = input.read(data, 0, 1000)) != -1)
						{
							output.write(data, 0, count);
						}
					}
					// copy user's stg bin file; the following files go to the same user folder
					else if (i == 3)
					{
						stgDirectory = new File(download, "Users/" + fileName);
						stgDirectory.mkdirs();
						
						File userFile = new File(stgDirectory, fileNames[i]);
						userFile.createNewFile();
						
						output = new FileOutputStream(userFile);
						
						while ((count = input.read(data, 0, 1000)) != -1)
						{
							output.write(data, 0, count);
						}
					}
					// copy all other user files
					else
					{
						File userFile = new File(stgDirectory, fileNames[i]);
						userFile.createNewFile();
						
						output = new FileOutputStream(userFile);
						
						while ((count = input.read(data, 0, 1000)) != -1)
						{
							output.write(data, 0, count);
						}
					}
					
					input.close();
					output.close();
				}
			}
			// multi track order
			else
			{
				// Same routing as the standard loop, with index 8, the .gps file, also going to
				// Users/<name>.
				for (int i = 0; i < 9; i++)
				{
					data = new byte[1000];
					
					file = new File(download, fileNames[i]);
					
					input = new BufferedInputStream(new FileInputStream(file));
					
					if (i >= 0 && i < 3)
					{
						if (i == 0)
						{
							stgDirectory = new File(download, "ProgFiles");
							stgDirectory.mkdirs();
							
							File progFile = new File(stgDirectory, fileNames[i]);
							progFile.createNewFile();
							
							output = new FileOutputStream(progFile);
						}
						else
						{
							File progFile = new File(stgDirectory, fileNames[i]);
							progFile.createNewFile();
							
							output = new FileOutputStream(progFile);
						}
						
						while ((count = input.read(data, 0, 1000)) != -1)
						{
							output.write(data, 0, count);
						}
					}
					else if (i == 3)
					{
						stgDirectory = new File(download, "Users/" + fileName);
						stgDirectory.mkdirs();
						
						File userFile = new File(stgDirectory, fileNames[i]);
						userFile.createNewFile();
						
						output = new FileOutputStream(userFile);
						
						while ((count = input.read(data, 0, 1000)) != -1)
						{
							output.write(data, 0, count);
						}
					}
					else
					{
						File userFile = new File(stgDirectory, fileNames[i]);
						userFile.createNewFile();
						
						output = new FileOutputStream(userFile);
						
						while ((count = input.read(data, 0, 1000)) != -1)
						{
							output.write(data, 0, count);
						}
					}
					
					input.close();
					output.close();
				}
			}
			
			// copy the stg and cmd text files into their own folders
			// copy stg human file
			file = new File(download, fileNames[4]);
			
			// The .stg text file gets a second copy in StgFiles, read again from the root source.
			input = new BufferedInputStream(new FileInputStream(file));
			
			File userDir = new File(download, "StgFiles/");
			userDir.mkdirs();
			
			File userFile = new File(userDir, fileNames[4]);
			userFile.createNewFile();
			
			output = new FileOutputStream(userFile);
			
			data = new byte[1000];
			
			while ((count = input.read(data, 0, 1000)) != -1)
			{
				output.write(data, 0, count);
			}
			
			input.close();
			output.close();
			
			// copy cmd human file
			file = new File(download, fileNames[6]);
			
			input = new BufferedInputStream(new FileInputStream(file));
			
			// The .cmd.txt file is copied to CmdFiles as well.
			File cmdDirectory = new File(download, "CmdFiles");
			cmdDirectory.mkdirs();
			
			userFile = new File(cmdDirectory, fileNames[6]);
			userFile.createNewFile();
			
			output = new FileOutputStream(userFile);
			
			data = new byte[1000];
			
			while ((count = input.read(data, 0, 1000)) != -1)
			{
				output.write(data, 0, count);
			}
			
			input.close();
			output.close();
			
			// if multi track, copy gps file too
			if (TrackBuilder.isMultiTrack)
			{
				file = new File(download, fileNames[8]);
				
				input = new BufferedInputStream(new FileInputStream(file));
				
				// GpsFiles receives the .gps file only in multi-track mode, matching the ninth
				// name.
				File gpsDirectory = new File(download, "GpsFiles");
				gpsDirectory.mkdirs();
				
				userFile = new File(gpsDirectory, fileNames[8]);
				userFile.createNewFile();
				
				output = new FileOutputStream(userFile);
				
				data = new byte[1000];
				
				while ((count = input.read(data, 0, 1000)) != -1)
				{
					output.write(data, 0, count);
				}
				
				input.close();
				output.close();
			}
			
			// Zipping runs after all copies because the sources are deleted right after it.
			// Entries are flat, named by file name only, so the folder routing is not reflected in
			// the archive.
			zipStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
			
			if (!TrackBuilder.isMultiTrack)
			{
				for (int i = 0; i < 8; i++)
				{
					data = new byte[1000];
					
					file = new File(download, fileNames[i]);
					
					input = new BufferedInputStream(new FileInputStream(file));
					
					zipStream.putNextEntry(new ZipEntry(fileNames[i]));
					
					while ((count = input.read(data, 0, 1000)) != -1)
					{
						zipStream.write(data, 0, count);
					}
					
					input.close();
					zipStream.closeEntry();
				}
				
				zipStream.close();
				
				// Sources are deleted only after zipStream.close() has returned, so a failure
				// while zipping leaves them in place.
				for (int i = 0; i < 8; i++)
				{
					file = new File(download, fileNames[i]);
					file.delete();
				}
			}
			else
			{
				for (int i = 0; i < 9; i++)
				{
					data = new byte[1000];
					
					file = new File(download, fileNames[i]);
					
					input = new BufferedInputStream(new FileInputStream(file));
					
					zipStream.putNextEntry(new ZipEntry(fileNames[i]));
					
					while ((count = input.read(data, 0, 1000)) != -1)
					{
						zipStream.write(data, 0, count);
					}
					
					input.close();
					zipStream.closeEntry();
				}
				
				zipStream.close();
				
				for (int i = 0; i < 9; i++)
				{
					file = new File(download, fileNames[i]);
					file.delete();
				}
			}
			
			// Reached only when every copy and zip step completed; shown on the UI thread.
			FileDownload.activity.runOnUiThread(() -> FileDownload.successDialog.show());
		}
		// FileNotFoundException, IOException
		catch (Exception e)
		{
			// Any exception, such as a missing source file, ends the run here. Files already
			// copied stay where they are.
			Logger.error(e);
			
			try
			{
				// zipStream is null if the failure came before the archive was opened. A close
				// failure is ignored so the error dialog still shows.
				if (zipStream != null)
				{
					zipStream.close();
				}
			}
			catch (IOException e2)
			{
			}
			finally
			{
				FileDownload.activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						FileDownload.errorDialog.show();
					}
				});
			}
		}
	}
}
