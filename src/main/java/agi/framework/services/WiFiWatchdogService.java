/*
 * Runs a once-per-second WiFi signal poll on a java.util.Timer from the first start command until
 * the service is destroyed. Start commands are forwarded as messages to a handler on a background
 * HandlerThread. The handler creates the timer while holding the service's monitor. onDestroy
 * cancels the timer under the same monitor and sets a destroyed flag, so a message still queued at
 * destruction cannot start a new timer.
 */
package agi.framework.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import androidx.annotation.NonNull;

import app.logging.Logger;
import app.telemetry.WifiSignalPoller;

import java.util.Timer;
import java.util.TimerTask;

public class WiFiWatchdogService extends Service {

    protected WatchdogHandler handler;
    protected Looper looper;
    protected Timer timer;
    /**
     * Guarded by the service's monitor; set once in onDestroy and never cleared.
     */
    private boolean destroyed;

    private final class WatchdogHandler extends Handler {

        public WatchdogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message message) {

            Logger.debug("handleMessage()");

            // Only the first start command creates the timer; later ones, and any handled after
            // onDestroy, are ignored.
            synchronized (WiFiWatchdogService.this) {
                if(timer == null && !destroyed) {
                    TimerTask timerTask = new WifiSignalPoller();
                    timer = new Timer();
                    // Timer.schedule is fixed-delay: first poll after 1 s, then 1 s after each
                    // run, on the timer's own thread rather than the handler thread.
                    timer.schedule(timerTask, 1000, 1000);
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug("onBind()");
        return null;
    }

    @Override
    public void onCreate() {
        Logger.debug("onCreate()");
        HandlerThread handlerThread = new HandlerThread("WiFiMonitorServiceThread", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new WatchdogHandler(looper);
    }

    @Override
    public void onDestroy() {

        Logger.debug("onDestroy()");

        // Same monitor as the handler, so either the timer is already created and cancelled here,
        // or the flag blocks its creation afterwards.
        synchronized (this) {
            destroyed = true;
            if(timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        // Quitting the looper drops any start messages still queued and ends the handler thread.
        looper.quit();

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("onStartCommand()");
        Message message = handler.obtainMessage();
        if(intent != null) {
            // Extras are attached, though the handler does not read them.
            message.setData(intent.getExtras());
        }
        handler.sendMessage(message);
        // Sticky, so the system may recreate the service after killing it.
        return START_STICKY_COMPATIBILITY;
    }

}
