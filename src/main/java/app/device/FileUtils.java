/*
 * Static file helpers built around the app's external files directory. They resolve survey plan
 * paths under its SurveyPlans folder, pick free plan names, copy files and directory trees, guess
 * a text file's charset from its first bytes, count lines, and build crash-log and log-file paths.
 * Most paths start from getExternalFilesRoot, which reaches the context through
 * AGIApplication.instance, so the application object must exist before these helpers are called.
 * Most failures end as a logged error plus a false or null return rather than a thrown exception.
 */
package app.device;

import agi.framework.app.AGIApplication;

import android.content.Context;

import app.logging.Logger;

import app.info.AppInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CoderResult;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class FileUtils {

    /**
     * Reads up to length codes from start, stops at the first zero, and keeps only characters that
     * pass isValidFileNameChar. An index past the end of the list throws before any zero is
     * reached. Example: codes 0x41, 0x2F, 0x42, 0, 0x43 with start 0 and length 5 give "AB",
     * because the slash is dropped and the zero ends the scan.
     */
    public static String decodeCharCodes(List<Integer> codes, int start, int length) {
        StringBuilder strb = new StringBuilder();
        for(int i = start; i < start + length; i++) {
            int hex = codes.get(i);
            if(hex == 0) break;
            // The hex round trip gives back the same number for a non-negative code, and the cast
            // keeps its low 16 bits; a negative code makes parseInt throw NumberFormatException.
            char ch = (char)Integer.parseInt(Integer.toHexString(hex), 16);
            if(isValidFileNameChar(ch)) strb.append(ch);
        }

        return strb.toString();
    }

    /**
     * A path whose absolute form already contains the SurveyPlans directory's absolute path is
     * kept as it is; anything else is treated as a name under that directory. Example:
     * "plan.waypoints.txt" resolves to <external root>/SurveyPlans/plan.waypoints.txt. The test is
     * a plain substring match on the two path strings.
     */
    public static String resolvePlanPath(String wpPath)
    {
        File fWP = new File(wpPath);
        File root = getExternalFilesRoot();
        File surveyPlanDir = new File(root, "SurveyPlans/");

        if (!fWP.getAbsolutePath().contains(surveyPlanDir.getAbsolutePath())) {
            fWP = new File(surveyPlanDir, wpPath);
        }

        return fWP.getAbsolutePath();
    }

    /**
     * Copies a directory from a location to a new location
     *
     * @param sourceDirectory
     *            Directory to copy from
     * @param targetDirectory
     *            Directory to copy to
     */
    public static boolean copyRecursively(File sourceDirectory, File targetDirectory) {
        Logger.debug("sourceDir: %s, destinationDir: %s", sourceDirectory.getAbsolutePath(), targetDirectory.getAbsolutePath());

        boolean rc = false;

        // A source that is not a directory, including one that does not exist, goes to copyFile.
        // For a directory, the target is made with mkdir, not mkdirs, so the top-level target's
        // parent must already exist. An existing target directory is reused and copied into.
        if (sourceDirectory.isDirectory()) {
            // Create directory in destination directory
            if(!targetDirectory.exists()){
                if (targetDirectory.mkdir()) {
                    Logger.debug("Created directory: %s", targetDirectory);
                }
                else {
                    Logger.error("Failed to create directory: %s", targetDirectory);
                    return rc;
                }
            }

            // Create the children
            String[] children = sourceDirectory.list();
            // list() returns null when the source cannot be read as a directory, which aborts with
            // false. An empty directory leaves rc true, so copying it just creates the target.
            if(null == children){
                Logger.error("Error: Could not read files in directory: " + sourceDirectory);
                return rc;
            }
            rc = true;
            // Stops at the first child that fails, so later children are not copied and false
            // travels up through every enclosing call. Files copied before the failure stay in
            // place.
            for (int ii=0; ii<children.length; ii++) {
                // Prepare source and destination files to be copied
                File sourceFile = new File(sourceDirectory, children[ii]);
                File targetFile = new File(targetDirectory, children[ii]);
                // Recursively copy
                rc = copyRecursively(sourceFile, targetFile);
                if (!rc) {
                    Logger.error("Failed to copy: %s -> %s", sourceFile, targetFile);
                    break;
                }
            }
        }
        else {
            // Simple copy in case of a file
            rc = copyFile(sourceDirectory, targetDirectory);
            if (rc) Logger.debug("Copied file: %s -> %s", sourceDirectory, targetDirectory);
            else Logger.error("Failed to copy: %s -> %s", sourceDirectory, targetDirectory);
        }

        // Return the operation result
        return rc;
    }

    /**
     * Copies a file from a location to a new location
     *
     * @param source
     *            File to copy from
     * @param destination
     *            File to copy to
     */
    public static boolean copyFile(File source, File destination) {
        boolean rc = false;
        FileChannel srcChannel = null;
        FileChannel dstChannel = null;

        try {
            // Missing parent directories are created first. FileOutputStream below truncates an
            // existing destination, so none of its old content survives beyond the copied bytes.
            if (!destination.getParentFile().exists())
                destination.getParentFile().mkdirs();
            if (!destination.exists())
                destination.createNewFile();
            try {
                srcChannel = (new FileInputStream(source)).getChannel();
                dstChannel = (new FileOutputStream(destination)).getChannel();
                // Copies srcChannel.size() bytes into the destination starting at position 0; rc
                // turns true only when transferFrom returns without throwing.
                dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
                rc = true;
            } finally {
                // Closing each channel also closes the stream it came from. The finally block runs
                // before the outer catch logs an IOException, so both files are released on
                // failure too.
                if(null != srcChannel) srcChannel.close();
                if(null != dstChannel) dstChannel.close();
            }
        } catch (IOException e) {
            Logger.exception(e);
        }

        return rc;
    }

    public static List<Charset> getCandidateCharsets() {
        // Order matters to detectCharset, which returns the first charset that works: ASCII is
        // tried before the wider single-byte and multi-byte encodings. Arrays.asList gives a
        // fixed-size list, so callers cannot add or remove entries.
        List<Charset> candidates = Arrays.asList(
            StandardCharsets.US_ASCII,
            StandardCharsets.ISO_8859_1,
            StandardCharsets.UTF_8,
            StandardCharsets.UTF_16,
            StandardCharsets.UTF_16BE,
            StandardCharsets.UTF_16LE
        );

        return candidates;
    }

    /**
     * Tries each candidate in order on the file's first 512 bytes, reopening the file each time.
     * Returns the first charset whose decoded text contains searchText, or null when none does. A
     * fresh decoder reports malformed or unmappable input; that error is thrown and caught below,
     * so the next candidate is tried.
     */
    public static Charset detectCharset(File file, List<Charset> candidates, String searchText) {
        for(Charset charset : candidates) {
            try {
                byte[] buffer = new byte[512];
                int count;
                try (FileInputStream in = new FileInputStream(file)) {
                    count = in.read(buffer);
                }
                // An empty file makes read return -1, and Math.max turns that into an empty
                // buffer, so only an empty searchText can match such a file.
                ByteBuffer byteBuffer = ByteBuffer.wrap(buffer, 0, Math.max(count, 0));
                CharBuffer chars = CharBuffer.allocate(buffer.length);
                // endOfInput is false, so a multi-byte sequence cut off at the 512-byte boundary
                // stays undecoded instead of counting as an error.
                CoderResult result = charset.newDecoder().decode(byteBuffer, chars, false);
                if(result.isError()) result.throwException();
                // flip limits the buffer to the characters actually decoded before they become a
                // String.
                chars.flip();
                String content = chars.toString();
                if(content.contains(searchText)) {
                    Logger.debug("Identified charset: %s", charset.displayName());
                    return charset;
                }
            } catch(Exception e) {
                // Ignore exceptions here...
                Logger.verbose("%s: %s, charset: %s", e.getClass().getSimpleName(), e.getMessage(), charset.displayName());
            }
        }

        return null;
    }

    public static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Context.getExternalFilesDir(null) gives the app-specific external directory and may return
     * null when shared storage is not available.
     */
    public static File getExternalFilesRoot() {
        Context context = AGIApplication.instance.getApplicationContext();
        File path = context.getExternalFilesDir(null);
        return path;
    }

    public static String getExternalFilesRootPath() {
        File filePath = getExternalFilesRoot();
        return filePath.getAbsolutePath();
    }

    /**
     * Built by string concatenation, ending in a slash; this method does not create the directory,
     * openCrashLogStream does.
     */
    public static String getCrashLogDir() {
        return FileUtils.getExternalFilesRootPath() + "/" + "CrashLog" + "/";
    }

    /**
     * Each call makes a file named currentTimestamp plus ".log" in the crash log directory,
     * deleting any file that already has that name. If mkdirs fails, the FileOutputStream
     * constructor throws FileNotFoundException to the caller, who owns the returned stream and
     * must close it.
     */
    public static FileOutputStream openCrashLogStream() throws FileNotFoundException {
        File dir = new File(getCrashLogDir());
        dir.mkdirs();
        File f = new File(dir, currentTimestamp() + ".log");
        if(f.exists()) f.delete();
        return new FileOutputStream(f);
    }

    public static File getExternalFilesDir2(String type) {
        Context context = AGIApplication.instance.getApplicationContext();
        File path = context.getExternalFilesDir(type);
        return path;
    }

    /**
     * Counts '\n' bytes while reading 2 KB blocks, so carriage-return-only line endings are not
     * counted. A non-empty file with no newline counts as one line and an empty file as zero.
     * Example: "a\nb\n" gives 2 and "abc" gives 1.
     */
    public static long countLines(File file) throws IOException {
        boolean empty = true;
        long count = 0;
        InputStream is = null;
        byte[] buffer = new byte[1024 * 2];
        long start = System.currentTimeMillis();

        try {
            is = new BufferedInputStream(new FileInputStream(file));
            int bytesRead;
            while ((bytesRead = is.read(buffer)) != -1) {
                for (int i = 0; i < bytesRead; ++i) {
                    if (buffer[i] == '\n') {
                        ++count;
                    }
                }
                empty = false;
            }
        }
        finally {
            if(null != is) is.close();
        }

        long stop = System.currentTimeMillis();
        Logger.verbose("%s %d lines completed in %d (ms)", file.getName(), count, (stop - start));
        return (count == 0 && !empty) ? 1: count;
    }

    public static String getLogFilePath(int uniqueID)
    {
        File root = getExternalFilesRoot();
        File logsDir = new File(root, "/logs/");
        logsDir.mkdirs();

        // %g is replaced by the unique ID
        String uid = String.valueOf(uniqueID);
        // The format call turns %%g into a literal %g, which replace then swaps for the ID.
        // Example: ID 3 gives <external root>/logs/SuperStingManager.3.log. mkdirs runs on every
        // call so the logs directory exists when the path is returned.
        String logFilePattern = String.format("%s/%s.%%g.log", logsDir.getAbsolutePath(), "SuperStingManager");
        return logFilePattern.replace("%g", uid);
    }

    public static String currentTimestamp() {
        return AppInfo.timestampFormat.format(new Date());
    }

    /**
     * Rejects the control characters 0x00 to 0x1F and 0x7F, plus double quote, ampersand,
     * apostrophe, asterisk, slash, colon, semicolon, less-than, greater-than, question mark,
     * backslash and vertical bar. Everything else, including non-ASCII characters, is accepted.
     */
    public static boolean isValidFileNameChar(char ch) {
        // Control characters and characters reserved in file names are invalid
        if((ch >= 0x0 && ch <= 0x1F) || ch == 0x7F
                || ch == 0x22 || ch == 0x26 || ch == 0x27
                || ch == 0x2A || ch == 0x2F || ch == 0x3A
                || ch == 0x3B || ch == 0x3C || ch == 0x3E
                || ch == 0x3F || ch == 0x5C || ch == 0x7C) return false;
        return true;
    }

    /**
     * Starts from "<date>-SurveyPlan", using GpsUtils.formatDate. While a matching .waypoints.txt
     * exists under SurveyPlans, it tries "<date>01-SurveyPlan", "<date>02-SurveyPlan" and so on.
     * The loop ends after suffix 99, so if all those names are taken the last one is returned
     * although it exists. The returned name has no extension.
     */
    public static String newSurveyPlanName() {
        Date d = new Date();
        String now = GpsUtils.formatDate(d);
        String name = String.format("%s%s-SurveyPlan", now, "");
        String path = resolvePlanPath(name + ".waypoints.txt");
        File fWP = new File(path);
        int version = 1;
        while(fWP.exists() && version < 100) {
            name = String.format("%s%s-SurveyPlan", now, String.format("%02d", version));
            path = resolvePlanPath(name + ".waypoints.txt");
            fWP = new File(path);
            version++;
        }

        return name;
    }

    /**
     * Returns true only when the parent directory was missing and mkdirs created it; an existing
     * parent and a failed mkdirs both give false.
     */
    public static boolean ensureParentDirExists(File f) {
        File parentDir = new File(f.getParent());
        if(!parentDir.isDirectory()) return parentDir.mkdirs();
        return false;
    }
}
