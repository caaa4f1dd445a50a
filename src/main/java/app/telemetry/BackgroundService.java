package app.telemetry;

import app.logging.Logger;
import app.viewmodel.SettingsHub;

import agi.framework.app.AGIApplication;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

/**
 * Base service that forwards each start request as a message
 * to a handler running on a background HandlerThread.
 */

public abstract class BackgroundService extends Service
{
    /**
     * Resolved from the static locator when the service is constructed.
     */
    protected SettingsHub application = AGIApplication.vmLocator;
    protected Looper looper;
    protected MessageHandler handler;

    protected final class MessageHandler extends Handler
    {
        public MessageHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message message)
        {
            onMessage(message);
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        Logger.trace();
        return null;
    }

    @Override
    public void onCreate()
    {
        Logger.trace();

        // Run message handling on a background HandlerThread
        HandlerThread thread = new HandlerThread(getClass().getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        looper = thread.getLooper();
        handler = new MessageHandler(looper);

        // Called after handler exists so that subclasses may post messages during initialize.
        initialize();
    }

    @Override
    public void onDestroy()
    {
        Logger.trace();
        release();
        super.onDestroy();
    }

    protected abstract void initialize();

    protected abstract void release();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Logger.trace();

        // Forward the start request, with its extras, to the background handler
        Message msg = handler.obtainMessage();

        // After a sticky restart the intent can be null. The message is then sent with no data.
        if (intent != null)
            msg.setData(intent.getExtras());

        handler.sendMessage(msg);

        // START_STICKY_COMPATIBILITY asks the system to restart the service after it is killed,
        // without a guarantee that onStartCommand is called again.
        return START_STICKY_COMPATIBILITY;
    }

    public void onMessage(Message msg)
    {
        Logger.trace();
    }

}
