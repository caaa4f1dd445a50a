/*
 * Runs a weekly background check for new firmware: onHandleIntent starts a Timer whose task fires
 * at once and then every 604800000 ms. Each run uses the active network type and two notification
 * preferences to decide whether to check. It then fetches a version text file with Basic
 * authentication and treats a body containing "error=" as a server error that deletes any cached
 * zip. Otherwise it compares the listed version with the stored FirmwareVersionDate. When that
 * version is newer, or no usable zip is cached, it downloads the zip, checks it for an error
 * marker, starts extraction, records the version and posts a FirmwareDownloadEvent.
 */
package agi.app;

import app.instrument.UnzipTask;

import agi.framework.app.AGIApplication;

import app.device.FileUtils;
import app.logging.Logger;
import app.events.FirmwareDownloadEvent;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class SSFirmwareVersionChecker extends IntentService{

	String networkType;
	boolean networkConnected;
	boolean notificationEnabled;
	NetworkInfo activeNetwork ;
	ConnectivityManager connectivityManager;
	public static Timer timer;
	URL firmwareUrl;
	/**
	 * Shared by both requests in a run, so the version text must be fully read before this field
	 * is reassigned to the zip request.
	 */
	static HttpURLConnection connection;
	static String currentVersionDate;
	String serverVersion;
	/**
	 * Encoded to Base64 without line wrapping to build the Authorization header for both requests.
	 */
	private final String credentials = "USERNAME:PASSWORD";
	String authHeader;
	/**
	 * Set to 103 or 105 from an error marker in either response, and to 100 after a successful
	 * download; other outcomes leave it unchanged.
	 */
	int errorCode;
	/**
	 * Reset at the start of each checking run; once set, the remaining network steps of that run
	 * are skipped.
	 */
	boolean requestFailed;
	public static boolean running;
	
	public SSFirmwareVersionChecker() {
		super("SSFirmwareVersionChecker");
	}

	/**
	 * Splits the text on newlines, then scans the cached firmware file names until one contains
	 * any listed line. Once a match is set, the outer loop breaks at the next file. No cached
	 * files gives false, and a blank line in the text matches any name, because every string
	 * contains the empty string.
	 */
	private boolean matchesListedVersion(String serverVersionDate){
		// Returns true if a firmware file name contains one of the lines of serverVersionDate
		String[] listedFirmwareVersions = serverVersionDate.split("\n");
        
		// Search for firmwareVersion in the list of firmware files
        String[] firmwareFiles = FileManager.listFirmwareFiles();
    	boolean match = false;
		for (String firmwareFile: firmwareFiles){
			if (!match){
				for (String version: listedFirmwareVersions){
					if (firmwareFile.contains(version)){
						match = true;
						break;
					}
				}
			}else{
				break;
			}
		}	
		return match;
	}
	
	/**
	 * Tests only whether the zip is present, not its size or contents.
	 */
	private boolean firmwareZipExists(){
		File externalFilesRoot = FileUtils.getExternalFilesRoot();
		File firmwareFilesDir = new File(externalFilesRoot, "FirmwareFiles/");
		File zipFile = new File(firmwareFilesDir, "ss_currentfw.zip");
		if (zipFile.exists()){
			return true;
		}else{
			return false;
		}
	}

	protected void ensureFirmwareDir() {
		File externalFilesRoot = FileUtils.getExternalFilesRoot();
		final File firmwareFileDir = new File(externalFilesRoot, "FirmwareFiles/");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// A new Timer is created for each intent, and its task runs on the Timer's own thread, so
		// onHandleIntent returns as soon as the task is scheduled.
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				Logger.debug("SSFirmwareVersionChecker.run()");
				running = true;
				connectivityManager =(ConnectivityManager) AGIApplication.instance.getApplicationContext().
						getSystemService(Context.CONNECTIVITY_SERVICE);
				activeNetwork = connectivityManager.getActiveNetworkInfo();
				// The connected flag comes from the app controller, not from activeNetwork.
				networkConnected = AGIApplication.vmLocator.getController().internetAvailable.get();
				if (networkConnected){
					networkType = activeNetwork.getTypeName();
					// The cellular preference accepts mobile or Wi-Fi types, while the Wi-Fi
					// preference accepts only Wi-Fi. Type names must match exactly in all upper or
					// all lower case, so a type named "Wifi" enables nothing.
					if (Registration.preferences.getBoolean("firmwareUpdateNotiCellular", false)
							&& (networkType.compareTo("MOBILE") == 0 || networkType.compareTo("mobile") == 0
							|| networkType.compareTo("WIFI") == 0 || networkType.compareTo("wifi") == 0 )){
						notificationEnabled = true;
					}else if (Registration.preferences.getBoolean("firmwareUpdateNotiWifi", false)
							&& (networkType.compareTo("WIFI") == 0 || networkType.compareTo("wifi") == 0)){
						notificationEnabled = true;
					}else{
						notificationEnabled = false;
					}	
				}else{
					notificationEnabled = false;
				}//network is connected
				
				// With checking disabled, the run does no network work and goes straight to
				// ensureFirmwareDir.
				if (notificationEnabled){							 
					requestFailed = false;
					try {
						authHeader = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
						//Connect to the firmware server
						firmwareUrl = new URL(AGIApplication.instance.getAppPreferences().getString("firmware_server_url", "https://firmware.example") + "/files/cust/ss_currentfw.txt");
						connection = (HttpURLConnection) firmwareUrl.openConnection();
						connection.setDoInput(true);
						connection.setDoOutput(false);
						connection.setConnectTimeout(20000);
						connection.setReadTimeout(20000);
						connection.addRequestProperty("Authorization", authHeader);
						connection.setRequestMethod("GET");
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						connection.connect();
					} catch (Exception e) {
						Logger.error(e);
						requestFailed = true;
					}

					if (!requestFailed){
						try{
							//Check the server response. The response code should be 200
							if (connection.getResponseCode() == HttpURLConnection.HTTP_OK){
								Logger.debug("Response from server: %s", connection.getResponseMessage());
								Logger.debug("Checking for the most recent firmware version");
	
									InputStream inputStream = connection.getInputStream();
	
									byte[] buffer = new byte[1024]; 
									//Read the whole response into responseBytes
									ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
									int count;
									// Reads until end of stream, so the whole body is held in
									// memory before it is parsed.
									while ((count = inputStream.read(buffer)) != -1){
										responseBytes.write(buffer, 0, count);
									}
									inputStream.close();
									connection.disconnect();
									StringBuilder errorCheck = new StringBuilder();
									byte[] responseData = responseBytes.toByteArray();
									// Each byte becomes one char, and conversion stops at the
									// first zero byte, so anything after a NUL in the body is
									// ignored.
									for (int i = 0; i < responseData.length; i++){
										if (responseData[i] == 0){
											break;
										}
										errorCheck.append((char)responseData[i]);
									}
									currentVersionDate = errorCheck.toString();
									serverVersion = currentVersionDate.trim();
									Logger.debug("CurrentFirmwareVersionDate: %s" , serverVersion);
									// The server reports errors in the response body
									if (serverVersion.contains("error=")){
										File externalFilesRoot = FileUtils.getExternalFilesRoot();
										File firmwareFilesDir = new File(externalFilesRoot, "FirmwareFiles/");
										File zipFile = new File(firmwareFilesDir, "ss_currentfw.zip");
										// Deleting the cached zip means the next run with a valid
										// response finds no zip and downloads again.
										if (zipFile.exists()){
											Logger.debug("Server error. Deleting %s.", zipFile.getName());
											zipFile.delete();
										}	
										// If both markers appear, 105 wins because it is tested
										// last.
										if (serverVersion.contains("error=103")){
											errorCode = 103;
										}
										if (serverVersion.contains("error=105")){
											errorCode = 105;
										}
										
									}else{
										// Starts true, so the zip is downloaded unless every check
										// below passes: firmware_download is set, the zip exists,
										// a cached file name contains a listed version, and the
										// server version is not later than the stored one.
										boolean newVersion = true;
										//check for the firmware version if the file exists
										if (Registration.preferences.getBoolean("firmware_download", false)){
											boolean firmwareZipExists =  firmwareZipExists();
											if (firmwareZipExists){
												boolean serverHasListedFirmwareVersion = matchesListedVersion(serverVersion);
												if (serverHasListedFirmwareVersion){
													// Both strings are split by position into four, two
													// and two digits, compared as year, month and day.
													// In the same year, a server month of 3 against a
													// stored month of 9 passes both month tests, so
													// newVersion becomes false. A server year above the
													// stored year keeps it true.
													String currentVersionDate = Registration.preferences.getString("FirmwareVersionDate","20140923");
													String currentVersionYear = currentVersionDate.substring(0,4);
													String serverVersionYear = serverVersion.substring(0,4);
													if (Integer.parseInt(serverVersionYear) <= Integer.parseInt(currentVersionYear)){
														String currentVersionMonth = currentVersionDate.substring(4,6);
														String serverVersionMonth = serverVersion.substring(4,6);
														if (Integer.parseInt(serverVersionYear) < Integer.parseInt(currentVersionYear) || Integer.parseInt(serverVersionMonth) <= Integer.parseInt(currentVersionMonth)){
															String currentVersionDay = currentVersionDate.substring(6,8);
															String serverVersionDay = serverVersion.substring(6,8);
															if (Integer.parseInt(serverVersionYear) < Integer.parseInt(currentVersionYear) || Integer.parseInt(serverVersionMonth) < Integer.parseInt(currentVersionMonth) || Integer.parseInt(serverVersionDay) <= Integer.parseInt(currentVersionDay)){
																newVersion = false;
															}
														}
													}
												}
											}
										}
										if (newVersion){
											try{
												authHeader = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
												//Connect to the firmware server
												firmwareUrl = new URL(AGIApplication.instance.getAppPreferences().getString("firmware_server_url", "https://firmware.example") + "/files/cust/ss_currentfw.zip");
												connection = (HttpURLConnection) firmwareUrl.openConnection();
												connection.setDoOutput(false);
												connection.setDoInput(true);
												connection.setConnectTimeout(20000);
												connection.setReadTimeout(20000);
												connection.addRequestProperty("Authorization", authHeader);
												connection.setRequestMethod("GET");
												connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
												connection.connect();
											}catch (Exception e) {
												Logger.error(e);
												requestFailed = true;
											}
											// At this point the version request has succeeded, so
											// requestFailed can only have been set by the zip
											// request.
											if (!requestFailed){
												//Check the server response. The response code should be 200
												if (connection.getResponseCode() == HttpURLConnection.HTTP_OK){
													Logger.debug("Response from server: %s", connection.getResponseMessage());
													Logger.debug("Checking for the most recent firmware version");
														
														inputStream = connection.getInputStream();

														File externalFilesRoot = FileUtils.getExternalFilesRoot();
														final File firmwareFileDir = new File(externalFilesRoot, "FirmwareFiles/");
														// Creates FirmwareFiles and any missing parents; a
														// directory that already exists is left as it is.
														firmwareFileDir.mkdirs();
														final File zipFile = new File(firmwareFileDir, "ss_currentfw.zip");
														if (!zipFile.exists()){
															zipFile.createNewFile();
														}

														// Opening the stream truncates any zip already
														// there, so the new download replaces it completely.
														FileOutputStream fileOutputStream = new FileOutputStream(zipFile);
														try{

														buffer = new byte[1024]; 
														int bytesRead;
														//Write the byte stream to the zip file
														while( (bytesRead = inputStream.read(buffer)) != -1 ){
															fileOutputStream.write(buffer,0,bytesRead);
														}
														}finally{
															fileOutputStream.close();
															inputStream.close();
														}
														//Check the last chunk read for an error code
														errorCheck = new StringBuilder();
														// After the loop, the buffer still holds the last
														// chunk read, because a read that returns -1 leaves
														// it untouched. The chunk is decoded up to the first
														// zero byte to catch an error text served in place
														// of the zip.
														for (int i = 0; i < 1024; i++){
															if (buffer[i] == 0){
																break;
															}
															errorCheck.append((char)buffer[i]);
														}
														String errorCheckString = errorCheck.toString();
														errorCheckString = errorCheckString.trim();
														Logger.debug("errorCheck: %s", errorCheckString);
														// On an error marker, the partial zip is deleted,
														// and the stored version and download flag keep
														// their earlier values.
														if (errorCheckString.contains("error=")){
															if (zipFile.exists()){
																Logger.debug("Error downloading %s. Deleting %s", "ss_currentfw.zip", zipFile.getName());
																zipFile.delete();
															}	
															if (errorCheckString.contains("error=103")){
																errorCode = 103;
															}
															if (errorCheckString.contains("error=105")){
																errorCode = 105;
															}
														}else{	
															Logger.debug("Download latest firmware was successful. Unzip file.");
															//Extract the downloaded zip file
															new UnzipTask().execute(zipFile.getAbsolutePath());
															errorCode = 100; // New firmware file was downloaded
															//Update firmware version date in the preferences
															Registration.preferencesEditor.putString("FirmwareVersionDate", serverVersion);
															Registration.preferencesEditor.putBoolean("firmware_download", true);
															Registration.preferencesEditor.commit();
														
															AGIApplication.eventBus.post(new FirmwareDownloadEvent(true));
														}//Zip file downloaded without a glitch   
											
												}//response from the server is successful
											}// connection request succeeded
									}//newer firmware is available
								}//server file contains real data
							}else{
								Logger.warn("URL: %s, Response from server: %d", connection.getURL().toString(), connection.getResponseCode());
							}
						}catch(NumberFormatException e){
							// Thrown by parseInt when either version text holds non-digits.
							// Removing the stored date makes the next comparison fall back to the
							// default passed to getString.
							Logger.error(e);
							//Discard the stored firmware version date
							Registration.preferences.edit().remove("FirmwareVersionDate").apply();				
						}catch (IOException e) {
							Logger.error(e);
						}
					}//request succeeded
				}// end of notification enabled
				ensureFirmwareDir();
			}//end of run method

			
		},
		0, //delay in milliseconds before task is initially run
		604800000);//interval in milliseconds between subsequent runs (one week)
	}

}
