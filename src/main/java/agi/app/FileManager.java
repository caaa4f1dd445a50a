/*
 * Keeps the app's working files under the external files root. It lists folder contents as sorted
 * name arrays, creates and deletes command, stg, GPS, map and POI files, and appends GPS sentences
 * and status records to open log files. performAction maps a type code and an action code to
 * private helpers, while the list methods are called directly. The files being written are held in
 * the static fields gpsFile, androidGpsFile and poiFile, so a create call must set the field
 * before any init or append call that writes through it. Writers open a new FileOutputStream on
 * each call, and most of them swallow exceptions silently.
 */
package agi.app;

import app.device.FileUtils;
import app.instrument.CommandSetB;
import app.instrument.CommandSetC;
import app.instrument.CommandSetD;
import app.instrument.DirEntry;
import app.instrument.SaveTextFileTask;
import app.logging.Logger;
import app.ui.items.GpsSentence;

import agi.framework.app.AGIApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FileManager {

    /**
     * Subfolder names under the external files root; every entry is a bare name except the last,
     * which ends with a slash.
     */
    public static final String[] folderNames = {"StgFiles", "PoiFiles", "ZipFiles", "ProgFiles", "Users","CmdFiles","FirmwareFiles","GpsFiles","Maps", "CRSLogFiles","SurveyPlans/" };
    /**
     * gpsFile is set by createGpsFile and also by createMapFile, so after a map is created the
     * offset header and map info go into the .map file; androidGpsFile and poiFile are set by
     * their own create methods, and while any of them is still null the writes through it fail
     * inside the writers' catch-all blocks.
     */
    public static File gpsFile, androidGpsFile, poiFile;
    /**
     * imageNames holds the filtered, sorted image list after loadMapNames runs; listStgFiles
     * returns its names without storing them here.
     */
    public static String[] stgFileNames, imageNames;
    /**
     * Filled by loadPoiNames and loadCmdNames through performAction with action 3; each load
     * replaces the previous list with a new one.
     */
    public static List<String> poiFileList, cmdFileList;

    /**
     * Writes the pending template bytes to the file at path name, then repeats that write only
     * when a matching user folder Users/<base name>/ exists under the external root.
     */
    private static void createUserCmdFile(String name) {
        File examplesDirectory = FileUtils.getExternalFilesRoot();
        File cmdDir = new File(examplesDirectory, "CmdFiles/");
        File userCmd = new File(cmdDir, name);

        File cmdFile = new File(name);
        try {
            // createNewFile returns false without error when the file already exists, and
            // writeTemplate then truncates and rewrites it, so the template always replaces any
            // old content.
            cmdFile.createNewFile();
            writeTemplate(cmdFile);
        } catch (IOException e) {
        }
        // stripExtension cuts at the first dot, so "survey.v2.cmd" maps to the folder
        // Users/survey/.
        File userDir = new File(examplesDirectory, "Users/" + stripExtension(name) + "/");
        // Also returns when that path exists but is a regular file and not a folder.
        if (!userDir.isDirectory())
            return;
        File userStgFile = new File(userDir, name);
        cmdFile = new File(name);
        try {
            cmdFile.createNewFile();
            writeTemplate(cmdFile);
        } catch (IOException e) {
        }

    }

    /**
     * Used by performAction type 1, action 1; an IOException from createNewFile, for example when
     * the parent folder is missing, skips the template write.
     */
    private static void createTemplateFile(String name) {
        File file = new File(name);
        try {
            file.createNewFile();
            writeTemplate(file);
        } catch (IOException e) { }
    }

    /**
     * Appends one NMEA sentence as a line, adding CRLF unless the sentence already ends with it;
     * createAndroidGpsFile must have set androidGpsFile first.
     */
    public static void appendGpsLog(GpsSentence aGs) {
        appendLine(androidGpsFile, aGs.toNmeaString());
    }

    /**
     * Builds an [AGISSMMapInfo] section from the map calibration inputs: the image file name and
     * two reference points, each with latitude, longitude, X and Y. It appends the section to
     * gpsFile, which createMapFile has just pointed at the .map file.
     */
    private static void writeMapInfo(String name) {
        String s1 = "[AGISSMMapInfo]\r\n";
        // There is no try here; any exception, such as a null selectedMap passed to concat,
        // propagates to createMapFile's catch-all and leaves the .map file without this section.
        s1 += "ImageFile=".concat(CalibrateMaps.selectedMap) + "\r\n";
        s1 += "P1_Latitude=" + CalibrateMaps.p1Lat.getText().toString() + "\r\n";
        s1 += "P1_Y=" + CalibrateMaps.p1Y.getText().toString() + "\r\n";
        s1 += "P1_Longitude=" + CalibrateMaps.p1Lon.getText().toString() + "\r\n";
        s1 += "P1_X=" + CalibrateMaps.p1X.getText().toString() + "\r\n";
        s1 += "P2_Latitude=" + CalibrateMaps.p2Lat.getText().toString() + "\r\n";
        s1 += "P2_Y=" + CalibrateMaps.p2Y.getText().toString() + "\r\n";
        s1 += "P2_Longitude=" + CalibrateMaps.p2Lon.getText().toString() + "\r\n";
        s1 += "P2_X=" + CalibrateMaps.p2X.getText().toString() + "\r\n";
        // appendRaw adds no terminator, which is why every line above carries its own CRLF.
        appendRaw(gpsFile, s1);
    }

    /**
     * Writes a status record to poiFile, which createPoiFile must have set.
     */
    private static void appendPoiStatus() {
        appendStatusLog(poiFile);
    }

    private static void createUserStgFile(String name) {
        File examplesDirectory = FileUtils.getExternalFilesRoot();
        File stgDir = new File(examplesDirectory, "StgFiles/");
        new File(stgDir, name);

        // create on local
        File cmdFile = new File(name);
        try {
            cmdFile.createNewFile();
            writeTemplate(cmdFile);
        } catch (IOException e) {
        }
        // Copies of a settings file map back to the original's user folder: "site(copy).stg"
        // becomes "site.stg" and then Users/site/.
        String saveName = name;
        if (name.contains("(copy)"))
            saveName = name.substring(0, name.lastIndexOf("(copy)")).concat(".stg");
        File userDir = new File(examplesDirectory, "Users/" + stripExtension(saveName) + "/");
        if (!userDir.isDirectory())
            return;
        new File(userDir, name);
        cmdFile = new File(name);
        try {
            cmdFile.createNewFile();
            writeTemplate(cmdFile);
        } catch (IOException e) {
        }
    }

    /**
     * Logs the name, then appends the four offset lines to whatever gpsFile currently points at,
     * either the .gps file or, after createMapFile, the .map file.
     */
    public static void initGpsFile(String name) {
        Logger.log(name);
        String s = buildGpsOffsetText();
        appendText(gpsFile, s);
    }

    /**
     * Same offset header, written to androidGpsFile for performAction type 7, action 5.
     */
    public static void initAndroidGpsFile(String name) {
        String s = buildGpsOffsetText();
        appendText(androidGpsFile, s);
    }

    /**
     * Used by performAction type 6, action 1; the existing content is replaced by the template.
     */
    private static void createDefaultFile(String name) {
        File file = new File(name);
        try {
            file.createNewFile();
            writeTemplate(file);
        } catch (IOException e) { }
    }

    /**
     * Copies SaveTextFileTask.contentBytes into the file, truncating it first, and inserts a CR
     * before every LF, so "a\nb" is written as "a\r\nb" and an existing "\r\n" becomes "\r\r\n".
     * Any exception, including null content, is swallowed.
     */
    private static void writeTemplate(File fileName) {
        try {
            byte[] temp = SaveTextFileTask.contentBytes;

            FileOutputStream fos = new FileOutputStream(fileName);
            for (int i = 0; i < temp.length; i++) {
                if (temp[i] == '\n')
                    fos.write('\r');
                fos.write(temp[i]);
            }
            fos.close();

        } catch (Exception e) {
        }
    }

    /**
     * Encodes with the platform default charset and appends CRLF only when the line does not
     * already end with it, so "abc" becomes "abc\r\n" and "abc\n" becomes "abc\n\r\n".
     */
    public static void appendLine(File list, String line) {
        try {
            byte[] temp = line.getBytes();
            FileOutputStream fos = new FileOutputStream(list, true);
            for (int i = 0; i < temp.length; i++)
                fos.write(temp[i]);
            if (!line.endsWith("\r\n"))
                fos.write("\r\n".getBytes());
            fos.close();
        } catch (Exception e) {
        }
    }

    /**
     * Appends the bytes exactly as given with no line ending; callers must supply their own CRLF.
     */
    private static void appendText(File list, String line) {
        try {
            byte[] temp = line.getBytes();
            FileOutputStream fos = new FileOutputStream(list, true);
            for (int i = 0; i < temp.length; i++)
                fos.write(temp[i]);
            fos.close();
        } catch (Exception e) {
        }
    }

    /**
     * Same effect as appendText: raw append with no terminator added.
     */
    private static void appendRaw(File list, String line) {
        try {
            byte[] temp = line.getBytes();
            FileOutputStream fos = new FileOutputStream(list, true);
            for (int i = 0; i < temp.length; i++)
                fos.write(temp[i]);
            fos.close();
        } catch (Exception e) {
        }
    }

    /**
     * Writes a complete command file in three sections, :header, :geometry and :commands, using
     * the array type, electrode count and program id from CommandCreator. The stream truncates the
     * file, and the inner finally closes it whether or not a write fails.
     */
    private static void writeCommandFile(File file) {
        try {
            java.util.List<DirEntry> commands;

            // the command list and the Binf/Ninf/Mux header values depend on the selected array type
            int progId, binf, ninf;
            // Array type 4 uses the pole-pole list with Binf=1, Ninf=1 and Mux=2.
            if (CommandCreator.arrayType == 4) {
                commands = PolePoleCommandBuilder.commands;
                progId = 2;
                binf = 1;
                ninf = 1;
            } else if (CommandCreator.arrayType == 3) {
                commands = CommandSetD.commands;
                binf = 1;
                progId = 1;
                ninf = 0;
            } else {
                // Types 2, 0, 1 and 5 take their lists from CommandSetC, the Schlumberger builder,
                // CommandSetB and the inverse Schlumberger builder, and all of them share Binf=0,
                // Ninf=0 and Mux=1.
                if (CommandCreator.arrayType == 2)
                    commands = CommandSetC.commands;
                else if (CommandCreator.arrayType == 0)
                    commands = SchlumbergerBuilder.geometries;
                else if (CommandCreator.arrayType == 1)
                    commands = CommandSetB.sequences;
                else if (CommandCreator.arrayType == 5)
                    commands = InverseSchlumbergerBuilder.outputCommands;
                else
                    commands = null;
                binf = 0;
                progId = 1;
                ninf = 0;
            }

            // This is parsed before the stream is opened, so non-numeric text throws a
            // NumberFormatException that the IOException handler does not catch, and the file
            // stays as createCommandFile left it.
            int electrodeCount = Integer.valueOf(CommandCreator.electrodeCountInput.getText().toString());

            String s = ";Automatically created command file\r\n";
            s += ":header\r\n";
            // progID comes from the input field, while the local progId chosen above is written as
            // the Mux value on the next lines.
            s += "progID=" + CommandCreator.progIdInput.getText().toString() + "\r\n";
            s += "type=R\r\n";
            // The header stores the type 1-based, so arrayType 0 is written as "arraytype=1".
            s += "arraytype=" + String.valueOf(CommandCreator.arrayType + 1) + "\r\n";
            s += "Binf=" + binf + "\r\n";
            s += "Ninf=" + ninf + "\r\n";
            s += "Mux=" + progId + "\r\n";
            s += "\r\n";
            byte[] temp = s.getBytes();

            byte[] geom = ":geometry\r\n".getBytes();
            String e = "";

            byte[] cmds = ":commands\r\n;A,B,P1,P2,P3,P4,P5,P6,P7,P8,P9,channels\r\n".getBytes();
            FileOutputStream fos = new FileOutputStream(file);
            try {

            fos.write(temp);
            fos.write(geom);
            // one geometry line per electrode: number, position, 0.00, 0.00
            for (int i = 0; i < electrodeCount; i++) {
                // Electrodes sit one unit apart starting at zero; with a count of 3 the lines are
                // "1,0.00,0.00,0.00", "2,1.00,0.00,0.00" and "3,2.00,0.00,0.00". Locale.US keeps
                // the decimal point whatever the device locale is.
                e = (i+1) + "," + String.format(Locale.US, "%1.2f",(float)i) + ",0.00,0.00\r\n";
                fos.write(e.getBytes());
            }
            fos.write("\r\n".getBytes());
            fos.write(cmds);

            for (int j = 0; j < commands.size(); j++) {
                DirEntry de = commands.get(j);
                // Each row gives the start and stop codes for columns A and B, followed by the
                // nine point codes Q through Y for P1 to P9. This matches the column comment
                // written above.
                String entry =  (String.format(Locale.US,"%d",de.getStartCode()))	+ "," +
                        (String.format(Locale.US, "%d",de.getStopCode()))			+ "," +
                        (String.format(Locale.US, "%d",de.getPointQ()))				+ "," +
                        (String.format(Locale.US, "%d",de.getPointR()))				+ "," +
                        (String.format(Locale.US, "%d",de.getPointS()))				+ "," +
                        (String.format(Locale.US, "%d",de.getPointT()))				+ "," +
                        (String.format(Locale.US, "%d",de.getPointU()))				+ "," +
                        (String.format(Locale.US, "%d",de.getPointV()))				+ "," +
                        (String.format(Locale.US, "%d",de.getPointW()))				+ "," +
                        (String.format(Locale.US, "%d",de.getPointX()))				+ "," +
                        (String.format(Locale.US, "%d",de.getPointY()))				+ ",";
                // The label fills the channels column and ends the row.
                entry += de.getLabel().concat("\r\n");
                fos.write(entry.getBytes());
            }
            } finally {
                fos.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Appends one status block to the given file. It holds tagged lines for time, date, position,
     * speed, depth, temperature, voltage and current, formatted according to the RemoteControl
     * unit settings. The block's lines end in LF only, and CRLF follows the block and again after
     * the POI text.
     */
    private static void appendStatusLog(File file) {
        try {
            String nmeaTime = null, nmeaPos = null, nmeaSpeed = null;
            String nmeaDepth = null, nmeaTemp = null;

            // Units 0 and 2 both give km/h, 1 gives raw knots and 3 gives mph converted through
            // km/h; any other value leaves nmeaSpeed null, and the line reads "[Speed] null".
            switch (RemoteControl.speedUnit) {
                case 0:
                    nmeaSpeed = String.format(Locale.US,"%1.2f", NmeaUnits.knotsToKmh(NmeaUnits.knots));
                    break;
                case 1:
                    nmeaSpeed = String.format(Locale.US,"%1.2f", NmeaUnits.knots);
                    break;
                case 2:
                    nmeaSpeed = String.format(Locale.US,"%1.2f", NmeaUnits.knotsToKmh(NmeaUnits.knots));
                    break;
                case 3:
                    nmeaSpeed = String.format(Locale.US,"%1.2f", NmeaUnits.kmhToMph(NmeaUnits.knotsToKmh(NmeaUnits.knots)));
                    break;
            }

            // Formats 0 and 1 both write the raw latitude and longitude strings; format 2 writes
            // the parsed array as element 1 followed by element 0.
            switch (RemoteControl.positionFormat) {
                case 0:
                    nmeaPos = NmeaUnits.latitude + " " + NmeaUnits.longitude;
                    break;
                case 1:
                    nmeaPos = NmeaUnits.latitude + " " + NmeaUnits.longitude;
                    break;
                case 2:
                    float coords[] = NmeaUnits.parseCoordinates();
                    nmeaPos = coords[1] + " " + coords[0];
                    break;
            }


            // Units 0 and 1 write meters and 2 writes feet; like the other switches, an unmatched
            // value prints "null".
            switch (RemoteControl.depthUnit) {
                case 0:
                    nmeaDepth = NmeaUnits.meters + "";
                    break;
                case 1:
                    nmeaDepth = NmeaUnits.meters + "";
                    break;
                case 2:
                    nmeaDepth = NmeaUnits.feet + "";
                    break;
            }

            // Units 0 and 1 write Celsius and 2 writes Fahrenheit.
            switch (RemoteControl.temperatureUnit) {
                case 0:
                    nmeaTemp = NmeaUnits.celsius + "";
                    break;
                case 1:
                    nmeaTemp = NmeaUnits.celsius + "";
                    break;
                case 2:
                    nmeaTemp = NmeaUnits.fahrenheit + "";
                    break;
            }

            nmeaTime = NmeaUnits.sentenceTime;

            // The [Time] tag carries lastSentence, and [Date] carries sentenceTime.
            String s = "[Time] " + NmeaUnits.lastSentence + "\n";
            s += "[Date] " + nmeaTime + "\n";
            s += "[Position] " + nmeaPos + "\n";
            s += "[Speed] " + nmeaSpeed + "\n";
            s += "[Depth] " + nmeaDepth + "\n";
            s += "[Temp] " + nmeaTemp + "\n";
            s += "[Volt] " + DataSampler.getStatusValue() + "\n";
            s += "[Curr] " + DataSampler.rawValue + "\n";

            byte[] temp = s.getBytes();

            //if there's a poi to add then it should be added to the status log
            byte[] print = RemoteControl.poiEditText.getText().toString().getBytes();

            // Opened in append mode, so every status record is added after the earlier ones.
            FileOutputStream fos = new FileOutputStream(file, true);
            for (int i = 0; i < temp.length; i++)
                fos.write(temp[i]);
            fos.write("\r\n".getBytes());
            for (int i = 0; i < print.length; i++)
                fos.write(print[i]);
            fos.write("\r\n".getBytes()); //write to the log an extra return
            fos.close();
        } catch (Exception e) {
        }
    }

    /**
     * Deletes any existing file of that name in CmdFiles, recreates it empty, then writes it. If
     * createNewFile fails because the folder is missing, writeCommandFile still runs and its own
     * failure to open the stream is swallowed.
     */
    private static void createCommandFile(String filename) {
        File baseDir = FileUtils.getExternalFilesRoot();
        File cmdDir = new File(baseDir, "CmdFiles/");
        File dirEntry = new File(cmdDir, filename);
        boolean fileExists = dirEntry.isFile();
        try {
            if (fileExists)
                dirEntry.delete();
            dirEntry.createNewFile();
        } catch (IOException e) { }
        writeCommandFile(dirEntry);
    }


    /**
     * Points androidGpsFile at GpsFiles/<name>.android.gps. An existing file is kept, since
     * createNewFile just returns false, so later appends continue it. Of the four create methods,
     * this is the only one that logs failures.
     */
    public static void createAndroidGpsFile(String name) {
        File examplesDirectory = FileUtils.getExternalFilesRoot();
        File gpsDir = new File(examplesDirectory, "GpsFiles/");
        androidGpsFile = new File(gpsDir, name + ".android.gps");
        try {
            androidGpsFile.createNewFile();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * gpsFile is assigned before the try, so it holds the path even if creation fails, for example
     * when GpsFiles does not exist, since this method makes no folders.
     */
    private static void createGpsFile(String name) {
        File examplesDirectory = FileUtils.getExternalFilesRoot();
        File gpsDir = new File(examplesDirectory, "GpsFiles/");
        gpsFile = new File(gpsDir, name + ".gps");
        try {
            gpsFile.createNewFile();
        } catch (Exception e) { }
    }

    /**
     * Repoints gpsFile at Maps/<name>.map, so every later gpsFile write, including initGpsFile in
     * performAction type 3, action 4, lands in the map file. If the file already exists, the map
     * info is appended again.
     */
    private static void createMapFile(String name) {
        File examplesDirectory = FileUtils.getExternalFilesRoot();
        File mapDir = new File(examplesDirectory, "Maps");
        gpsFile = new File(mapDir, name + ".map");
        try {
            gpsFile.createNewFile();
            writeMapInfo(name);
        } catch (Exception e) { }
    }

    private static void createPoiFile(String name) {
        File examplesDirectory = FileUtils.getExternalFilesRoot();
        File poiDir = new File(examplesDirectory, "PoiFiles/");
        // mkdirs ensures PoiFiles exists before the file is created.
        poiDir.mkdirs();
        poiFile = new File(poiDir, name + ".poi");
        try {
            poiFile.createNewFile();
        } catch (Exception e) { }
    }

    /**
     * Deletion acts on the path name as given; when that is not an existing regular file, the
     * method returns without deleting anything.
     */
    private static void deleteCmdFile(String name) {
        File examplesDirectory = FileUtils.getExternalFilesRoot();
        File cmdDir = new File(examplesDirectory, "CmdFiles/");
        File userCmd = new File(cmdDir, name);
        if (!new File(name).isFile()) {
            userCmd = new File(examplesDirectory, "Users/" + stripExtension(name) + "/");
            userCmd = new File(userCmd, name);
            if (!new File(name).isFile())
                return;
        }
        new File(name).delete();
    }

    /**
     * Removes only regular files; a directory of that name is left alone, and a failed delete is
     * not reported.
     */
    private static void deleteFileIfExists(String file) {
        File file2 = new File(file);
        if (file2.isFile())
            file2.delete();
    }

    /**
     * Same regular-file check as deleteFileIfExists, used for GPS types 3 and 7.
     */
    private static void deleteLocalFile(String file) {
        File file2 = new File(file);
        if (file2.isFile())
            file2.delete();
    }

    /**
     * Used for POI type 4, action 0; it deletes only when the path is a regular file.
     */
    private static void deleteTempFile(String name) {
        File file = new File(name);
        if (file.isFile())
            file.delete();
    }

    /**
     * Same pattern as deleteCmdFile: deletes the path name when it is a regular file and otherwise
     * returns.
     */
    private static void deleteStgFile(String name) {
        File examplesDirectory = FileUtils.getExternalFilesRoot();
        File stgDir = new File(examplesDirectory, "StgFiles/");
        File userStg = new File(stgDir, name);
        if (!new File(name).isFile()) {
            userStg = new File(examplesDirectory, "Users/" + stripExtension(name) + "/");
            userStg = new File(userStg, name);
            if (!new File(name).isFile())
                return;
        }
        new File(name).delete();
    }

    /**
     * No existence check; File.delete returns false on failure, which is ignored, and it would
     * also remove an empty directory.
     */
    private static void deleteFileNamed(String name) {
        new File(name).delete();
    }

    // type selects the kind of file, action the operation on it (0 deletes)
    public static void performAction(int type, int action, String name) {
        switch (type) {
            case 0: // command files
                switch (action) {
                    case 0:
                        deleteCmdFile(name);
                        break;
                    case 1:
                        createUserCmdFile(name);
                        break;
                    case 2:
                        createCommandFile(name);
                        break;
                    case 3:
                        loadCmdNames();
                        break;
                }
                break;
            case 1:
                switch (action) {
                    case 0:
                        deleteFileIfExists(name);
                        break;
                    case 1:
                        createTemplateFile(name);
                        break;
                }
                break;
            case 2: // stg files
                switch (action) {
                    case 0:
                        deleteStgFile(name);
                        break;
                    case 1:
                        createUserStgFile(name);
                        break;
                }
                break;
            case 3: // GPS
                switch (action) {
                    case 0:
                        deleteLocalFile(name);
                        break;
                    case 1:
                        throw new RuntimeException("FileManager.filemanager(FileManager.GPS, FileManager.SAVE) is no longer a valid parameter combination!");
                    case 2:
                        createGpsFile(name);
                        break;
                    // createMapFile repoints gpsFile, so initGpsFile then appends the offset
                    // header into the new .map file after the map info.
                    case 4:
                        createMapFile(name);
                        initGpsFile(name);
                        break;
                    // Appends offsets to whichever file gpsFile last pointed at, a .gps file or a
                    // .map file.
                    case 5:
                        initGpsFile(name);
                        break;
                }
                break;
            case 4: // poi files
                switch (action) {
                    case 0:
                        deleteTempFile(name);
                        break;
                    // name is not used; the record goes to poiFile from the last createPoiFile
                    // call.
                    case 1:
                        appendPoiStatus();
                        break;
                    case 2:
                        createPoiFile(name);
                        break;
                    case 3:
                        loadPoiNames();
                        break;
                }
                break;
            case 6:
                switch (action) {
                    case 0:
                        deleteFileNamed(name);
                        break;
                    case 1:
                        createDefaultFile(name);
                        break;
                }
                break;
            case 7: // GPS_SYSTEM
                switch (action) {
                    case 0:
                        deleteLocalFile(name);
                        break;
                    case 1:
                        throw new RuntimeException("FileManager.filemanager(FileManager.GPS_SYSTEM, FileManager.SAVE) is no longer a valid parameter combination!");
                    case 2:
                        throw new RuntimeException("FileManager.filemanager(FileManager.GPS_SYSTEM, FileManager.CREATE) is no longer a valid parameter combination!");
                    case 5:
                        initAndroidGpsFile(name);
                        break;
                }
                break;
            case 8:
                switch (action) {
                    case 0:
                        deleteFileNamed(name);
                        break;
                }
                break;
        }
    }

    /**
     * Creates Maps if needed and treats a null listing as empty. It sorts the names and keeps
     * those containing an image extension as a substring, case-sensitively, so "a.JPG" is dropped
     * while "jpg_notes.txt" is kept. The result is stored in imageNames, not returned.
     */
    public static void loadMapNames() {
        List<String> imagesList = new ArrayList<>();
        File examplesDirectory = FileUtils.getExternalFilesRoot();
        File mapDir = new File(examplesDirectory, "Maps");
        if (!mapDir.isDirectory())
            mapDir.mkdirs();
        imageNames = mapDir.list();
        if (imageNames == null)
            imageNames = new String[0];
        Arrays.sort(imageNames);
        for (String file : imageNames)
            if (file.contains("jpg") || file.contains("jpeg") || file.contains("gif") || file.contains("png") || file.contains("bmp"))
                imagesList.add(file);
        imageNames = new String[imagesList.size()];
        for (int i = 0; i < imagesList.size(); i++)
            imageNames[i] = imagesList.get(i);
    }

    /**
     * Rebuilds cmdFileList from the CmdFiles names in sorted order.
     */
    private static void loadCmdNames() {
        File examplesDirectory = FileUtils.getExternalFilesRoot();
        File cmdDir = new File(examplesDirectory, "CmdFiles/");
        String[] list = cmdDir.list();
        Arrays.sort(list);
        cmdFileList = new ArrayList<String>();
        for (int i = 0; i < list.length; i++)
            cmdFileList.add(list[i]);
    }

    /**
     * Creates CmdFiles if needed, turns a null listing into an empty array and returns all
     * entries. String order is case-sensitive, so "B.cmd" sorts before "a.cmd".
     */
    public static String[] listCmdFiles() {
        File examplesDirectory = FileUtils.getExternalFilesRoot();
        File cmdDir = new File(examplesDirectory, "CmdFiles/");
        if (!cmdDir.isDirectory())
            cmdDir.mkdirs();
        String[] cmdFileNames = cmdDir.list();
        if (cmdFileNames == null)
            cmdFileNames = new String[0];
        Arrays.sort(cmdFileNames);
        return cmdFileNames;
    }

    /**
     * Collects the bare names containing ".crs" from each user subfolder and from Users itself.
     * Folders are walked in sorted order and each is sorted internally, but the combined list is
     * not re-sorted, and the same name in two user folders appears twice.
     */
    public static String[] listCrsFiles() {
        List<String> crsList = new ArrayList<String>();
        File examplesDirectory = FileUtils.getExternalFilesRoot();
        File usersDir = new File(examplesDirectory, "Users/");
        if (!usersDir.isDirectory())
            usersDir.mkdirs();
        String[] crsFiles = usersDir.list();
        Arrays.sort(crsFiles);
        for (int i = 0; i < crsFiles.length; i++) {
            File file = new File(examplesDirectory, "Users/" + crsFiles[i]);
            if (file.isDirectory()) {
                String[] list = file.list();
                Arrays.sort(list);
                for (int j = 0; j < list.length; j++)
                    if (list[j].contains(".crs"))
                        crsList.add(list[j]);
            } else if (file.getName().contains(".crs"))
                crsList.add(file.getName());
        }
        crsFiles = new String[crsList.size()];
        for (int i = 0; i < crsList.size(); i++)
            crsFiles[i] = crsList.get(i);
        return crsFiles;
    }

    /**
     * Creates DepFiles if needed and returns every entry, sorted.
     */
    public static String[] listDepFiles() {
        File examplesDirectory = FileUtils.getExternalFilesRoot();
        File depDir = new File(examplesDirectory, "DepFiles/");
        if (!depDir.isDirectory())
            depDir.mkdirs();
        String[] depFileNames = depDir.list();
        Arrays.sort(depFileNames);
        return depFileNames;
    }

    /**
     * Top-level entries whose name contains ".agi" are returned as full paths. Other entries whose
     * path does not contain ".zip" are listed as folders, and their contents are added as paths.
     */
    public static String[] listFirmwareFiles() {
        List<String> firmwareList = new ArrayList<>();
        File examplesDirectory = FileUtils.getExternalFilesRoot();
        File firmwareDir = new File(examplesDirectory, "FirmwareFiles/");
        if (!firmwareDir.isDirectory())
            firmwareDir.mkdirs();
        String[] firmwareFiles = firmwareDir.list();
        Arrays.sort(firmwareFiles);
        for (int i = 0; i < firmwareFiles.length; i++) {

            File list = new File(firmwareFiles[i]);
            if (list.getAbsolutePath().contains(".agi"))
                firmwareList.add(new File(firmwareDir.getPath(), firmwareFiles[i]).getPath());
            else {
                list = new File(examplesDirectory, "FirmwareFiles/" + firmwareFiles[i]);
                if (!new File(list.getAbsolutePath()).getAbsolutePath().contains(".zip")) {
                    String[] listFirmware = list.list();
                    // plain files in the folder have no entries to list
                    if (listFirmware == null)
                        continue;
                    Arrays.sort(listFirmware);
                    // Entries are added as the subfolder path joined with the entry name, in
                    // sorted order.
                    for (int j = 0; j < listFirmware.length; j++) {
                        if (new File(new File(listFirmware[j]).getAbsolutePath()).isAbsolute())
                            firmwareList.add(new File(list, listFirmware[j]).getPath());
                    }
                }
            }
        }
        firmwareFiles = new String[firmwareList.size()];
        for (int i = 0; i < firmwareList.size(); i++)
            firmwareFiles[i] = firmwareList.get(i);
        return firmwareFiles;
    }

    /**
     * Creates GpsFiles if needed and returns every entry sorted, including .android.gps files.
     */
    public static String[] listGpsFiles() {
        File examplesDirectory = FileUtils.getExternalFilesRoot();
        File gpsDir = new File(examplesDirectory, "GpsFiles/");
        if (!gpsDir.isDirectory())
            gpsDir.mkdirs();
        String[] gpsFileNames = gpsDir.list();
        Arrays.sort(gpsFileNames);
        return gpsFileNames;
    }

    /**
     * Uses two passes, counting and then copying, to size the array exactly; any name containing
     * ".map" qualifies, so "site.map.bak" is included.
     */
    public static String[] listMapFiles() {
        File examplesDirectory = FileUtils.getExternalFilesRoot();
        File mapDir = new File(examplesDirectory, "Maps");
        if (!mapDir.isDirectory())
            mapDir.mkdirs();
        String[] mapFileNames = mapDir.list();
        Arrays.sort(mapFileNames);
        int num = 0;
        for (int i = 0; i < mapFileNames.length; i++)
            if (mapFileNames[i].contains(".map"))
                num++;
        String[] fileNames = new String[num];
        int j = 0;
        for (int i = 0; i < mapFileNames.length; i++)
            if (mapFileNames[i].contains(".map")) {
                fileNames[j] = mapFileNames[i];
                j++;
            }
        return fileNames;
    }

    /**
     * Rebuilds poiFileList from the PoiFiles names in sorted order.
     */
    private static void loadPoiNames() {
        File examplesDirectory = FileUtils.getExternalFilesRoot();
        File poiDir = new File(examplesDirectory, "PoiFiles/");
        String[] list = poiDir.list();
        Arrays.sort(list);
        poiFileList = new ArrayList<String>();
        for (int i = 0; i < list.length; i++)
            poiFileList.add(list[i]);
    }

    /**
     * Creates PoiFiles if needed and returns every entry, sorted.
     */
    public static String[] listPoiFiles() {
        File examplesDirectory = FileUtils.getExternalFilesRoot();
        File poiDir = new File(examplesDirectory, "PoiFiles/");
        if (!poiDir.isDirectory())
            poiDir.mkdirs();
        String[] poiFileNames = poiDir.list();
        Arrays.sort(poiFileNames);
        return poiFileNames;
    }

    /**
     * Cuts at the first dot, so "a.b.c" gives "a", ".hidden" gives an empty string, and a name
     * with no dot is returned unchanged.
     */
    public static String stripExtension(String name) {
        int ndx = name.indexOf('.');
        if (ndx != -1)
            name = name.substring(0, ndx);
        return name;
    }

    /**
     * Creates StgFiles if needed and returns every entry, sorted; the static stgFileNames field is
     * not filled here.
     */
    public static String[] listStgFiles() {
        File examplesDirectory = FileUtils.getExternalFilesRoot();
        File stgDir = new File(examplesDirectory, "StgFiles/");
        if (!stgDir.isDirectory())
            stgDir.mkdirs();
        String[] stgFileNames = stgDir.list();
        Arrays.sort(stgFileNames);
        return stgFileNames;
    }

    /**
     * Formats four settings with two decimals and a US decimal point, so an offset of 1.5 is
     * written as "GPS_Offset=1.50"; each line ends in CRLF.
     */
    private static String buildGpsOffsetText() {
        String s = "GPS_Offset=" + String.format(Locale.US, "%1.2f", AGIApplication.vmLocator.getSettings().getGpsOffset()) + "\r\n";
        s += "GPS_OffsetY=" + String.format(Locale.US, "%1.2f", AGIApplication.vmLocator.getSettings().getGpsOffsetY()) + "\r\n";
        s += "Electrode_Offset=" + String.format(Locale.US, "%1.2f", AGIApplication.vmLocator.getSettings().getElectrodeOffset()) + "\r\n";
        s += "ElectrodeSpacing=" + String.format(Locale.US, "%1.2f", AGIApplication.vmLocator.getSettings().getElectrodeSpacing()) + "\r\n";
        return s;
    }

    /**
     * Creates ZipFiles if needed and keeps the names containing ".zip" in sorted order.
     */
    public static String[] listZipFiles() {
        List<String> dataFiles = new ArrayList<String>();
        File examplesDirectory = FileUtils.getExternalFilesRoot();
        File zipDir = new File(examplesDirectory, "ZipFiles/");
        if (!zipDir.isDirectory())
            zipDir.mkdirs();
        String[] zipFileNames = zipDir.list();
        Arrays.sort(zipFileNames);
        for (int i = 0; i < zipFileNames.length; i++)
            if (zipFileNames[i].contains(".zip"))
                dataFiles.add(zipFileNames[i]);
        zipFileNames = new String[dataFiles.size()];
        for (int i = 0; i < dataFiles.size(); i++)
            zipFileNames[i] = dataFiles.get(i);
        return zipFileNames;
    }
}
