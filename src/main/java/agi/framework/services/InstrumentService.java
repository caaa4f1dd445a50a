/*
 * Manages the instrument socket connection from start commands, on a background handler thread.
 * Each start command's extras go as a message to a handler on a dedicated looper. The handler
 * reads a WiFi-connected flag and either starts a repeating IP scan over the shared socket or
 * cancels the scan and closes the socket. The socket, scan future and single-thread scheduler
 * belong to one service instance, which onCreate also publishes statically. onDestroy closes the
 * connection, stops the scheduler and then quits the looper.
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
import app.telemetry.InstrumentSocket;
import app.telemetry.IpScanner;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Instrument Socket Connection Management Service
 */
public class InstrumentService extends Service {

    /**
     * Set in onCreate and read by the static getInstrument(), so code outside the service reaches
     * the socket of the most recently created instance.
     */
    protected static InstrumentService instance;

    public static InstrumentSocket getInstrument() {return instance.instrument;}

    protected ScheduledFuture<?> connectFuture;
    protected MessageHandler handler;
    protected Looper looper;
    protected InstrumentSocket instrument;
    protected ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    private final class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            // Message.getData() returns an empty bundle when no extras were set, so a start
            // command without extras reads false here and closes.
            boolean isConnected = message.getData().getBoolean("is_wifi_connected_supersting");

            Logger.info("handleMessage(): Connected to SuperSting WiFi: %b", isConnected);

            if(isConnected) {
                connect();
            } else {
                close();
            }
        }
    }

    public void close() {

        Logger.debug("close()");
        if(connectFuture != null) {
            // cancel(true) also interrupts a scan that is running at that moment.
            connectFuture.cancel(true);
        }

        if(instrument.isConnected()) {
            instrument.close();
        }
    }

    public void connect() {
        Logger.debug("connect()");

        // A pending scan blocks a second schedule; once close() cancels it, or an exception in the
        // scanner ends it, the future is done and a new scan may start.
        if(connectFuture != null && !connectFuture.isDone()) {
            return;
        }

        IpScanner ipScanner = new IpScanner(instrument);
        // First scan after 1000 ms, then 1000 ms after each run ends, so runs on the single
        // scheduler thread never overlap.
        connectFuture = scheduler.scheduleWithFixedDelay(ipScanner, 1000, 1000, TimeUnit.MILLISECONDS);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug("onBind()");
        return null;
    }

    @Override
    public void onCreate() {
        Logger.debug("onCreate()");
        instance = this;
        HandlerThread handlerThread = new HandlerThread("InstrumentServiceThread", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new MessageHandler(looper);
        instrument = new InstrumentSocket();
    }

    @Override
    public void onDestroy() {
        Logger.debug("onDestroy()");
        close();
        scheduler.shutdownNow();
        looper.quit();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("onStartCommand()");
        Message message = handler.obtainMessage();
        if(intent != null) {
            message.setData(intent.getExtras());
        }
        handler.sendMessage(message);
        // Sticky: the system may recreate the service after killing it.
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public boolean stopService(Intent intent) {
        Logger.debug("stopService()");
        close();
        return super.stopService(intent);
    }
}
