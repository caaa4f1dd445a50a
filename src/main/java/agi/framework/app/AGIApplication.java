/*
 * Sets up the process-wide state for the app at startup and restarts the app cleanly after a
 * crash. onCreate starts file logging first and then checks a crash flag in the "agi.app"
 * preferences. If the flag is set, it clears it, launches Registration in a fresh task and exits.
 * Otherwise it installs a crash handler, the default EventBus, the settings hub and four alert
 * controllers, and starts the one-time asset and file copies. The crash handler stops services,
 * writes that flag and hands the error on, which links one run to the next. A weak-reference
 * deque, kept current by lifecycle callbacks, tracks live activities for help screens and mass
 * finishing.
 */
package agi.framework.app;

import app.device.Environment2;
import app.device.FileUtils;
import app.viewmodel.SettingsHub;

import agi.app.BugReporting;
import agi.app.Registration;
import agi.app.SSFirmwareVersionChecker;
import agi.framework.services.InstrumentService;
import agi.framework.services.LocationService;
import agi.framework.services.WiFiWatchdogService;
import agi.views.activities.HelpActivity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import alerts.ConnectionAlerts;
import app.alerts.InstrumentAlerts;
import app.alerts.MapScreen;
import app.alerts.SoundingsAlarmListener;
import app.events.ChartHelpEvent;
import app.events.HelpEvent;

import app.io.Callback;
import app.io.CopyAssetsTask;
import app.io.CopyDirectoryTask;
import app.io.ThrowableLogger;

import app.logging.FileLogger;
import app.logging.Logger;

import app.telemetry.BatteryReceiver;

import streams.CoordinateStreams;

import com.agi.app.base.R;
import com.google.android.libraries.places.api.Places;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.info.AppInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.NoSubscriberEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.greenrobot.eventbus.ThreadMode;

public class AGIApplication extends MultiDexApplication {

  /**
   * The head holds the newest activity, because onActivityCreated pushes with addFirst. Weak
   * references mean the deque alone does not stop a finished activity from being collected.
   */
  protected ArrayDeque<WeakReference<Activity>> activityStack;



  /**
   * Set by initVMLocator and read elsewhere, for example by LocationHistoryView for navigation
   * color and heading.
   */
  public static SettingsHub vmLocator;

  /**
   * Stays null on the crash-relaunch path in onCreate, because initEventBus runs only on the
   * normal path.
   */
  public static EventBus eventBus;

  public static WifiManager.WifiLock wifiLock;

  /**
   * Created and registered together in initControllers; only the MapScreen is exposed, through
   * getController.
   */
  protected InstrumentAlerts firstController;
  protected ConnectionAlerts secondController;
  protected SoundingsAlarmListener thirdController;
  protected MapScreen controller;
  /**
   * Default uncaughtExceptionHandler.
   */
  protected Thread.UncaughtExceptionHandler defaultExceptionHandler;
  /**
   * Custom exception handler.
   */
  protected Thread.UncaughtExceptionHandler crashHandler;
  /**
   * Async copy tasks report their success through these. The asset callback is an instance lambda
   * because onAssetsCopyResult needs getPackageManager.
   */
  protected Callback assetsCopyCallback = b -> onAssetsCopyResult(b);
  protected Callback filesCopyCallback = AGIApplication::onFilesCopyResult;

  /**
   * Keeps activityStack in step with the activity lifecycle: push on create, remove on destroy.
   * The other callbacks do nothing.
   */
  protected Application.ActivityLifecycleCallbacks lifecycleCallbacks
      = new Application.ActivityLifecycleCallbacks() {
    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
      Logger.debug(activity.getClass().getSimpleName());
      if (activityStack.size() > 0) {
        // Finds the reference whose referent equals the destroyed activity. removeFirstOccurrence
        // then removes that exact reference object.
        WeakReference<Activity> item = CoordinateStreams.stream(activityStack)
            .firstMatch(a -> matchesActivity(activity, a));
        if (item != null) {
          activityStack.removeFirstOccurrence(item);
        }
      }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      Logger.debug(activity.getClass().getSimpleName());
      activityStack.addFirst(new WeakReference<>(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    private boolean matchesActivity(Activity activity, WeakReference<Activity> a) {
      return a.get().equals(activity);
    }
  };
  protected BatteryReceiver watchdog;

  public static AGIApplication instance;

  static {
    // Runs once when the class loads, enabling AppCompat vector drawables from resources for the
    // whole process.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  public AGIApplication() {
    // Built here but installed only by initExceptionHandling. It delegates to
    // defaultExceptionHandler, which must be captured before installation.
    crashHandler = new Thread.UncaughtExceptionHandler() {
      @Override
      public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.error(throwable);
        new ThrowableLogger(throwable).logStackTrace();
        Logger.warn("Stopping services...");
        stopServices();

        // here I write the fail condition to a shared preference.
        final SharedPreferences settings = getSharedPreferences("agi.app",
            Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean("KEY_UNCAUGHT_EXCEPTION", true);
        // commit writes synchronously, so the flag reaches disk before the process is killed
        // below; apply might not finish in time.
        edit.commit();// commit changes

        // re-throw critical exception further to the os (important)
        Logger.warn("Exiting application...");

        // Passes the throwable to the previously installed handler so platform crash handling
        // still runs. exit follows in case that handler returns.
        defaultExceptionHandler.uncaughtException(thread, throwable);
        System.exit(0);
      }
    };
  }

  private void initPlacesSdk() {
    // Runs on the worker thread started by initPlaces, so the key lookup and SDK setup stay off
    // the main thread.
    if (!Places.isInitialized()) {
      Logger.verbose("Initializing Places...");
      Places.initialize(getApplicationContext(),
          getString(R.string.google_maps_key));
    }
  }


  /**
   * After a successful copy, stores the installed versionName so needsAssetCopy returns false
   * until the version changes. A failed copy stores nothing, so the copy is retried on the next
   * launch.
   */
  private void onAssetsCopyResult(boolean success) {
    Logger.debug("success: %b", success);
    if (success) {
      try {
        String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        instance.getAppPreferences()
            .edit()
            .putString("ASSETS_COPIED_VERSION_SETTINGS_KEY", version)
            .apply();
      } catch (PackageManager.NameNotFoundException e) {
        Logger.error(e);
      }
    }
  }

  /**
   * Static because it touches only the singleton. The flag is set only on success, so a failed
   * copy repeats next launch.
   */
  private static void onFilesCopyResult(boolean success) {

    Logger.debug("success: %b", success);

    if (success) {
      instance.getAppPreferences()
          .edit()
          .putBoolean("FILES_COPIED_SETTINGS_KEY", success)
          .apply();
    }
  }


  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Loads secondary dex files before onCreate touches any classes they contain.
    MultiDex.install(this);
  }

  /**
   * Drains the deque from newest to oldest, finishing each activity and removing its task. It
   * returns early on the crash path in onCreate, where activityStack is still null.
   */
  public void finishAllActivities() {
    Logger.debug("finishAllActivities()");

    if (instance == null) {
      return;
    }

    final ArrayDeque<WeakReference<Activity>> acts = instance.activityStack;

    if(acts == null) {
      return;
    }

    if (acts.isEmpty()) {
      return;
    }

    WeakReference<Activity> act;

    while ((act = instance.activityStack.pollFirst()) != null) {
      Logger.info("finishing: %s", act.get().toString());
      act.get().finishAndRemoveTask();
    }

    activityStack.clear();
  }

  /**
   * Precondition: at least one tracked activity; showHelp launches from whatever this returns.
   */
  public Activity getCurrentActivity() {
    return activityStack.peekFirst().get();
  }

  public MapScreen getController() {
    return controller;
  }

  //Returns the application settings.
  public SharedPreferences getAppPreferences() {
    // The crash flag and both copy markers all live in this one "agi.app" preference file.
    return getSharedPreferences("agi.app", Context.MODE_PRIVATE);
  }

  protected void initAnalytics() {
    Logger.debug("initAnalytics()");
    // TODO ussage analytics for the application.
  }

  protected void initAppFiles() {
    Logger.debug("initAppFiles()");
    if (needsFileCopy()) {
      // Copies the AGI/SuperSting folder on shared external storage into the app's external files
      // root, asynchronously.
      File srcDir = new File(Environment.getExternalStorageDirectory(), "/AGI/SuperSting/");
      File destDir = FileUtils.getExternalFilesRoot();
      new CopyDirectoryTask(srcDir, destDir, filesCopyCallback).execute();
    }
  }

  protected void initAssets() {
    Logger.debug("initAssets()");
    if (needsAssetCopy()) {
      new CopyAssetsTask(getAssets(), assetsCopyCallback).execute();
    }
  }

  protected void initControllers() {

    Logger.debug("initControllers()");

    firstController = new InstrumentAlerts();
    firstController.register();

    secondController = new ConnectionAlerts();
    secondController.register();

    thirdController = new SoundingsAlarmListener();
    thirdController.register();

    controller = new MapScreen();
    controller.register();
  }


  protected void initEventBus() {

    Logger.debug("initEventBus()");

    //turn off Eventbus's noise
    EventBus.builder()
        .throwSubscriberException(false)
        .eventInheritance(false)
        .installDefaultEventBus();

    // create EventBus
    eventBus = EventBus.getDefault();

    // register object
    eventBus.register(this);
  }

  protected void initExceptionHandling() {
    Logger.debug("initExceptionHandling()");
    // Captures the previous handler first, because crashHandler forwards to it.
    defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(crashHandler);
  }

  protected void initLogging() {
    Logger.debug("initLogging()");
    FileLogger fileLogger = new FileLogger();
    Logger.plant(fileLogger);
    fileLogger.open();
  }

  protected void initPlaces() {
    Logger.debug("initPlaces()");
    new Thread(this::initPlacesSdk).start();
  }

  @Override
  public void onCreate() {
    // Set first because the copy checks and callbacks read the static instance.
    instance = this;
    initLogging();
    Logger.debug("%s: Version: %s, Android: %s",
        "com.agi.app.base",
        "5.0.150",
        Build.VERSION.RELEASE);
    super.onCreate();
    // wasCrashed clears the flag, so only the first launch after a crash takes this branch. It
    // finishes activities, waits 500 ms, opens Registration in a cleared new task and exits
    // without running any other init.
    if (wasCrashed()) {
      try {
        Intent openMainActivity = new Intent(this, Registration.class);
        openMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finishAllActivities();
        Environment2.sleep(500);
        startActivity(openMainActivity);
        System.exit(0);
      } catch (Exception ex) {
        Logger.error(ex);
      }
    } else {
      // The deque must exist before the lifecycle callbacks are registered, because those
      // callbacks dereference it.
      activityStack = new ArrayDeque<>();
      initExceptionHandling();
      initAnalytics();
      initEventBus();
      initVMLocator();
      initControllers();
      registerActivityLifecycleCallbacks(lifecycleCallbacks);
      initAssets();
      initAppFiles();
      initPlaces();
    }
  }

  /**
   * EventBus posts this when an event has no subscriber; only the original event's class name is
   * logged.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onNoSubscriberEvent(NoSubscriberEvent event) {
    Logger.warn(event.originalEvent.getClass().getSimpleName());
  }

  /**
   * Opens the help page of the screen the user is on.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onHelpEvent(HelpEvent event) {
    showHelp(event.titleId, event.bodyId);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onChartHelpEvent(ChartHelpEvent event) {
    // Ignores the event's contents and always shows the chart-settings help strings.
    showHelp(R.string.help_title_chart_settings, R.string.help_body_chart_settings);
  }

  /**
   * Passes string resource ids as extras and starts from the current activity, so the help screen
   * joins that activity's task.
   */
  protected void showHelp(int titleId, int bodyId) {
    Intent intent = new Intent(this, HelpActivity.class);
    intent.putExtra("title_res_id", titleId);
    intent.putExtra("body_res_id", bodyId);
    getCurrentActivity().startActivity(intent);
  }

  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onSubscriberExceptionEvent(SubscriberExceptionEvent event) {
    // %1$s is the newline, reused as the separator around the causing event, the subscriber and
    // the stack trace.
    Logger.warn("%1$scausingEvent: %2$s%1$scausingSubscriber: %3$s%1$s%4$s%1$s",
        AppInfo.NEWLINE,
        event.causingEvent.toString(),
        event.causingSubscriber.toString(),
        Log.getStackTraceString(event.throwable));
  }

  protected void initVMLocator() {
    Logger.debug("initVMLocator()");
    vmLocator = SettingsHub.getInstance();
  }

  //    -------------Check if crashed last time-----------------------------------

  /**
   * Check if application was crashed and exception was caught.
   *
   * @return true if app previously crashed
   */
  protected boolean wasCrashed() {
    final SharedPreferences settings = getSharedPreferences("agi.app", Context.MODE_PRIVATE);
    // Written by crashHandler; a missing value reads as false.
    final boolean crashed = settings.getBoolean("KEY_UNCAUGHT_EXCEPTION", false);
    if (crashed) {
      Logger.warn("Relaunch after crash!!!");
      try {
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean("KEY_UNCAUGHT_EXCEPTION", false);
        // Cleared at once so the relaunch after this one takes the normal path.
        edit.apply();
      } catch (Exception e) {
        Logger.error(e);
      }
    }
    return crashed;
  }

  protected boolean needsFileCopy() {
    // True until a successful directory copy stores the flag, so a first run always copies.
    return !instance.getAppPreferences().getBoolean("FILES_COPIED_SETTINGS_KEY", false);
  }


  protected boolean needsAssetCopy() {
    boolean acopy = false;
    try {
      String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
      // A copy is needed whenever the stored version differs from the installed versionName, as
      // after an app update. If the package lookup throws, this returns false and no copy happens.
      acopy = !instance.getAppPreferences()
          .getString("ASSETS_COPIED_VERSION_SETTINGS_KEY", "")
          .equals(version);
    } catch (PackageManager.NameNotFoundException e) {
      Logger.error(e);
    }
    return acopy;
  }


  /**
   * Unregisters any existing receiver first, so this field never holds more than one registered
   * BatteryReceiver.
   */
  public void restartWatchdog() {
    stopWatchdog();
    watchdog = new BatteryReceiver(getApplicationContext());
    watchdog.register();
  }

  public void stopWatchdog() {
    if (watchdog != null) {
      watchdog.unregister();
      watchdog = null;
    }
  }

  //--------------------STOP ALL SERVICES----------------------------------------
  public void stopServices() {
    // Also called from crashHandler before the process dies. Stopping a service that isn't running
    // has no effect.
    Logger.info("stopServices()");
    stopService(new Intent(this, SSFirmwareVersionChecker.class));
    stopService(new Intent(this, BugReporting.class));
    stopService(new Intent(this, InstrumentService.class));
    stopService(new Intent(this, WiFiWatchdogService.class));
    stopService(new Intent(this, LocationService.class));
    stopWatchdog();
  }
}
