package agi.app;

import app.instrument.BugReportTask;

import app.logging.Logger;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Resends the bug reports SubmitBugReport saved to private storage while the phone was offline.
 * Every quarter of an hour, while a network is connected, each saved report is read into the
 * report fields and posted with BugReportTask; a report that went through is deleted. The timer
 * ends when no report is left.
 */
public class BugReporting extends IntentService {

    /** Sent by BugReportTask under the form key appversion. */
    public static String reportAppVersion;
    /** Sent by BugReportTask under the form key deviceid. */
    public static String reportDeviceId;
    /** Sent by BugReportTask under the form key realname. */
    public static String reportName;
    /** Sent by BugReportTask under the form key email. */
    public static String reportEmail;
    /** Sent by BugReportTask under the form key description. */
    public static String reportDescription;

    private static final long RETRY_PERIOD_MS = 15 * 60 * 1000;

    public static Timer timer;

    public BugReporting() {
        super("BugReporting");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (timer != null) {
            timer.cancel();
        }
        final Timer current = new Timer();
        timer = current;
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Logger.debug("BugReporting.run()");
                if (!isOnline()) {
                    return;
                }
                String[] reports = savedReports();
                for (String name : reports) {
                    if (resend(name)) {
                        deleteFile(name);
                    }
                }
                if (savedReports().length == 0) {
                    cancel();
                    current.cancel();
                }
            }
        }, 0, RETRY_PERIOD_MS);
    }

    /** The saved reports: SubmitBugReport names them 1, 2, 3, ... */
    private String[] savedReports() {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (String name : fileList()) {
            if (name.matches("\\d+")) {
                names.add(name);
            }
        }
        return names.toArray(new String[0]);
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm != null ? cm.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }

    /**
     * Reads one report ("AppName=..,AppVersion=..,DeviceId=..,Name=..,Email=..,Issue=..,") into the
     * report fields and posts it. BugReportTask is an AsyncTask, so it is started on the main
     * thread and awaited here.
     */
    private boolean resend(String name) {
        String text;
        try (FileInputStream in = openFileInput(name)) {
            byte[] data = new byte[in.available()];
            int read = in.read(data);
            text = new String(data, 0, Math.max(read, 0));
        } catch (IOException e) {
            Logger.error(e);
            return false;
        }
        reportAppVersion = field(text, "AppVersion=", ",DeviceId=");
        reportDeviceId = field(text, "DeviceId=", ",Name=");
        reportName = field(text, ",Name=", ",Email=");
        reportEmail = field(text, "Email=", ",Issue=");
        reportDescription = field(text, "Issue=", null);

        final AtomicReference<BugReportTask> task = new AtomicReference<>();
        final Object lock = new Object();
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (lock) {
                BugReportTask t = new BugReportTask("resend_bug_report");
                t.execute("resend_bug_report");
                task.set(t);
                lock.notifyAll();
            }
        });
        try {
            synchronized (lock) {
                while (task.get() == null) {
                    lock.wait();
                }
            }
            task.get().get();
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
        return task.get().submitted;
    }

    /** The text between start and end (or the last comma when end is null). */
    private static String field(String text, String start, String end) {
        int from = text.indexOf(start);
        if (from < 0) {
            return "";
        }
        from += start.length();
        int to = end != null ? text.indexOf(end, from) : text.lastIndexOf(',');
        if (to < from) {
            to = text.length();
        }
        return text.substring(from, to);
    }
}
