/*
 * Robolectric tests that drive the app from its launcher to the home screen: the registration
 * gate, the start-up work, every drawer item and home button, the glove and marine toggles, back
 * and exit, crash handling and the location prompt. The small helpers keep each check a plain
 * string comparison: idle runs what the main looper holds, drawerOpen plays the drawer's animation
 * by hand, target reduces a started intent to a short name, and startedBy combines them while
 * answering one confirmation dialog yes. Robolectric's shadows keep started and stopped activities
 * and services as queues, and each read takes one entry off, so a test must drain what an earlier
 * step left before it checks a later step. Registration state and preferences come from AppTest
 * through seedRegistered and prefs; Launch starts the screens and polls until a condition holds.
 */
package agi.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.agi.app.base.R;
import com.google.android.libraries.places.api.Places;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import agi.framework.app.AGIApplication;
import agi.framework.services.InstrumentService;
import agi.framework.services.LocationService;
import agi.framework.services.WiFiWatchdogService;
import app.binding.BaseDrawerBinding;
import app.binding.BaseMenuBinding;
import app.device.FileUtils;
import app.instrument.UpdateActivity;
import app.measure.CrewChannel;
import standin.VendorWebStandIn;
import testsupport.AppTest;
import testsupport.ExitTrap;
import testsupport.Launch;
import testsupport.Network;

/** The app's start, the launcher, and the home screen with its drawer and buttons. */
public class AppStartTest extends AppTest {

  /**
   * The main looper is paused under Robolectric, so posted clicks, dialogs and started intents
   * only take effect once it has run what it holds.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Lets the drawer's close animation run to its end. */
  private static boolean drawerOpen(AGIActivity home) {
    // Forty steps of 25 ms give one second of looper time, and computeScroll after each step moves
    // the drawer's settle along, so isDrawerOpen reports the state after an opening or closing has
    // finished rather than in the middle of it.
    for (int i = 0; i < 40; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
      home.drawerLayout.computeScroll();
    }
    return home.drawerLayout.isDrawerOpen(GravityCompat.START);
  }

  private static Menu drawerMenu(AGIActivity home) {
    // The drawer's menu lives in the navigation view of the data-binding object, so items can be
    // run by id without touching their views.
    return binding(home).navView.getMenu();
  }

  private static BaseDrawerBinding binding(AGIActivity home) {
    // The content frame's first child is the layout root that data binding inflated, so getBinding
    // on it returns the same binding object the activity uses.
    return DataBindingUtil.getBinding(
        ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0));
  }

  /** What a started intent opens: the screen (with its "action" extra) or the intent's action. */
  private static String target(Intent intent) {
    // A null target means the step started nothing, which the equality checks then report against
    // the expected name.
    if (intent == null)
      return null;
    // Implicit intents such as Wi-Fi settings, ACTION_SEND_MULTIPLE and ACTION_VIEW carry no
    // component, so their action string is the name the tests expect.
    if (intent.getComponent() == null)
      return intent.getAction();
    String screen = intent.getComponent().getClassName();
    // Only the simple class name is kept: a component ending in ".STGfileSelector" with the extra
    // action "view" becomes "STGfileSelector:view", matching the expected values in the maps
    // below.
    screen = screen.substring(screen.lastIndexOf('.') + 1);
    return intent.hasExtra("action") ? screen + ":" + intent.getStringExtra("action") : screen;
  }

  /** The screen started after a step; a confirmation dialog on the way is answered yes. */
  private static String startedBy(AGIActivity home, Runnable step) {
    // Resetting first ensures the latest dialog can only be one that this step showed, not one
    // left over from an earlier item.
    ShadowDialog.reset();
    step.run();
    idle();
    Intent started = shadowOf(home).getNextStartedActivity();
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Only when nothing started and an alert is showing is its positive button pressed; then the
    // queue is read again. A second dialog in a row is not answered, so such an item returns null.
    if (started == null && dialog instanceof AlertDialog && dialog.isShowing()) {
      ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      idle();
      started = shadowOf(home).getNextStartedActivity();
    }
    return target(started);
  }

  @Test
  public void theLauncherStartsTheAppAndShowsTheRegistrationFormWhenUnregistered()
      throws Exception {
    // Robolectric creates the application before the test body runs, so these checks see what its
    // onCreate did: log file 0 written, the app and its controller registered on the default
    // EventBus, and the default uncaught handler replaced by a class whose name starts with the
    // application class's name, which also covers nested and anonymous classes.
    Application app = RuntimeEnvironment.getApplication();
    assertTrue(new File(FileUtils.getLogFilePath(0)).exists());
    assertTrue(EventBus.getDefault().isRegistered(app));
    assertTrue(EventBus.getDefault().isRegistered(AGIApplication.instance.getController()));
    assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName()
        .startsWith(AGIApplication.class.getName()));
    assertTrue(Launch.until(Places::isInitialized));

    // Without seedRegistered the launcher is the registration form: it starts nothing, does not
    // finish, and appends the unregistered suffix to the app name in its title.
    Registration launcher = Launch.launcher();
    idle();

    assertNull(shadowOf(launcher).getNextStartedActivity());
    assertFalse(launcher.isFinishing());
    assertEquals(launcher.getString(R.string.app_name) + " "
        + launcher.getString(R.string.app_name_unregistered), launcher.getTitle().toString());
    assertTrue(Registration.licenseCodeInput.isShown());
    assertTrue(Registration.userNameInput.isShown());
    assertTrue(Registration.userEmailInput.isShown());
  }

  @Test
  public void behindTheGateTheHomeScreenMakesTheFoldersAndStartsTheWatchdog() {
    // seedRegistered lets Launch.home pass the gate. The first service in the started queue must
    // be the Wi-Fi watchdog, and no dialog may be showing.
    seedRegistered();
    AGIActivity home = Launch.home();
    idle();

    assertEquals(home.getString(R.string.app_name), home.getTitle().toString());
    for (String folder : FileManager.folderNames)
      assertTrue(folder, new File(FileUtils.getExternalFilesRoot(), folder).isDirectory());
    assertEquals(WiFiWatchdogService.class.getName(),
        shadowOf(home).getNextStartedService().getComponent().getClassName());
    assertEquals("5.0.150", ViewModels.getDeviceState().firmwareVersion.get());
    assertNull(ShadowDialog.getLatestDialog());
  }

  @Test
  public void everyDrawerItemAndHomeButtonStartsItsTarget() throws Exception {
    seedRegistered();
    // An account of type "com.google" is added to the shadow AccountManager before the home screen
    // starts, so it exists when the screen reads accounts.
    shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
        .addAccount(new Account("staff.account@mail.example", "com.google"));
    AGIActivity home = Launch.home();
    // connected to the instrument, marine options licensed: every item is on
    ViewModels.getDeviceState().connected.set(true);
    ViewModels.getDeviceState().setMode(CrewChannel.MARINE);
    idle();

    // LinkedHashMap keeps the order of insertion, so the items are tried, and any failure
    // reported, in the order listed; the values use the same form that target returns.
    Map<Integer, String> drawer = new LinkedHashMap<>();
    drawer.put(R.id.survey_planner_menu, "SurveyPlannerActivity");
    drawer.put(R.id.guided_navigation_menu, "GuidedNavigationActivity");
    drawer.put(R.id.export_survey_menu, "SelectSurveyActivity");
    drawer.put(R.id.nmea_diagnostics_menu, "NMEADiagnosticsActivity");
    drawer.put(R.id.start_simulation_menu, "SimulationSetupActivity");
    drawer.put(R.id.transfer_data, "Connection");
    drawer.put(R.id.remote_control, "RemoteConnection");
    drawer.put(R.id.flash_firmware, "FirmwareConnection");
    drawer.put(R.id.wifi_settings, "android.settings.WIFI_SETTINGS");
    drawer.put(R.id.command_creator, "CommandCreator");
    drawer.put(R.id.command_file_editor, "TextEditorSelector:edittext");
    drawer.put(R.id.view_text_files, "STGfileSelector:view");
    drawer.put(R.id.plot_pseudo_section, "STGfileSelector:pseudo");
    drawer.put(R.id.file_manager, "ManageFiles");
    drawer.put(R.id.share_data, "FileSelector");
    drawer.put(R.id.settings, "Settings");
    drawer.put(R.id.contact_agi, "TestInternetConnectivity");
    drawer.put(R.id.send_crash_report, Intent.ACTION_SEND_MULTIPLE);
    drawer.put(R.id.unregister_app, "UnRegister");
    drawer.put(R.id.privacy_policy, Intent.ACTION_VIEW);
    Menu menu = drawerMenu(home);
    for (Map.Entry<Integer, String> item : drawer.entrySet()) {
      String name = home.getResources().getResourceEntryName(item.getKey());
      // The drawer is opened without animation before each item, and each item must leave it
      // closed once drawerOpen has played the close through.
      home.drawerLayout.openDrawer(GravityCompat.START, false);
      assertEquals(name, item.getValue(),
          startedBy(home, () -> menu.performIdentifierAction(item.getKey(), 0)));
      assertFalse(name, drawerOpen(home));
    }

    // The home buttons sit in the secondary view of the drawer's header binding; each must be
    // shown and enabled, because a click on a hidden or disabled view would start nothing.
    BaseMenuBinding buttons = binding(home).navHeader.secondaryView;
    Map<View, String> home_ = new LinkedHashMap<>();
    home_.put(buttons.firstButton, "Connection");
    home_.put(buttons.secondButton, "RemoteConnection");
    home_.put(buttons.thirdButton, "FirmwareConnection");
    home_.put(buttons.surveyButton, "SimulationSetupActivity");
    home_.put(buttons.retrieveData, "FileSelector");
    home_.put(buttons.createCommands, "CommandCreator");
    home_.put(buttons.pseudo, "STGfileSelector:pseudo");
    home_.put(buttons.viewSTG, "STGfileSelector:view");
    home_.put(buttons.editText, "TextEditorSelector:edittext");
    home_.put(buttons.filemanager, "ManageFiles");
    home_.put(buttons.calibrateMap, "CalibrateMaps");
    home_.put(buttons.surveyPlannerButton, "SurveyPlannerActivity");
    home_.put(buttons.wifiButton, "android.settings.WIFI_SETTINGS");
    home_.put(buttons.settings, "Settings");
    home_.put(buttons.contact, "TestInternetConnectivity");
    home_.put(buttons.unregister, "UnRegister");
    for (Map.Entry<View, String> button : home_.entrySet()) {
      View view = button.getKey();
      assertTrue(button.getValue(), view.isShown() && view.isEnabled());
      assertEquals(button.getValue(), startedBy(home, view::performClick));
    }

    // "check for updates" on a mobile network: the server lists a newer version, so the update
    // screen opens with the list; with the server stopped, the app says it can't be reached
    File webFolder = new File(FileUtils.getExternalFilesRoot(), "web");
    webFolder.mkdirs();
    // The file's two lines are the version list the server returns, and the update screen must
    // show them unchanged; Launch.vendorWeb serves the folder and Network.mobile reports a mobile
    // connection.
    Files.write(new File(webFolder, "appversion.txt").toPath(), "5.1.2\n5.0.150\n".getBytes());
    VendorWebStandIn web = Launch.vendorWeb(webFolder);
    Network.mobile();
    buttons.versionCheck.performClick();
    // The click sets the running flag and shows the progress dialog at once; the check then
    // finishes in the background, so the test polls until the flag clears before looking for the
    // started intent.
    assertTrue(AGIActivity.updateCheckRunning && AGIActivity.updateCheckDialog.isShowing());
    assertTrue(Launch.until(() -> !AGIActivity.updateCheckRunning));
    assertFalse(AGIActivity.updateCheckDialog.isShowing());
    // The intent the check started is built into a real UpdateActivity so the version history
    // field can be read.
    UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class,
        shadowOf(home).getNextStartedActivity()).setup().get();
    assertEquals("5.1.2\n5.0.150",
        ((EditText) update.findViewById(R.id.version_history)).getText().toString());
    // With the server stopped the same click fails; the progress dialog still closes, and the
    // server error message appears as the latest toast.
    web.stop();
    buttons.versionCheck.performClick();
    assertTrue(Launch.until(() -> !AGIActivity.updateCheckRunning));
    assertFalse(AGIActivity.updateCheckDialog.isShowing());
    assertEquals(home.getString(R.string.server_error_message), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void gloveAndMarineModeToggleTheirCheckboxes() {
    seedRegistered();
    AGIActivity home = Launch.home();
    // marine mode on (Preferences): the drawer offers to turn it off
    ViewModels.getDeviceState().setMarineMode(true);
    Menu menu = drawerMenu(home);
    CheckBox glove = (CheckBox) menu.findItem(R.id.glove_mode).getActionView();
    CheckBox marine = (CheckBox) menu.findItem(R.id.marine_mode_menu).getActionView();
    // the user opens the drawer and scrolls to its last items
    home.drawerLayout.openDrawer(GravityCompat.START, false);
    RecyclerView items = (RecyclerView) binding(home).navView.getChildAt(0);
    items.scrollToPosition(items.getAdapter().getItemCount() - 1);
    assertTrue(drawerOpen(home));
    assertTrue(marine.isChecked());
    assertFalse(glove.isChecked());

    // The glove item toggles its box and leaves the drawer open.
    menu.performIdentifierAction(R.id.glove_mode, 0);
    assertTrue(drawerOpen(home));
    assertTrue(glove.isChecked());

    // The marine item toggles its box and closes the drawer; the preference's default is true, so
    // reading false proves the item wrote it.
    menu.performIdentifierAction(R.id.marine_mode_menu, 0);
    // MarineModeChangedEvent: the home screen closes the drawer
    assertFalse(drawerOpen(home));
    assertFalse(marine.isChecked());
    assertFalse(prefs().getBoolean("marine", true));
  }

  @Test
  public void backClosesTheDrawerThenAsksToExitAndTheExitStopsTheServices() {
    seedRegistered();
    AGIActivity home = Launch.home();
    home.drawerLayout.openDrawer(GravityCompat.START, false);
    // The first back press only closes the open drawer and shows no dialog.
    home.onBackPressed();
    assertFalse(drawerOpen(home));
    assertNull(ShadowDialog.getLatestDialog());

    // With the drawer closed, the second back press shows the exit dialog.
    home.onBackPressed();
    AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(exit.isShowing());
    // ExitTrap.run returns non-null when the process exit triggered by the positive button is
    // caught, so the JVM running the tests keeps going.
    ExitTrap.Exit ended = ExitTrap.run(() -> {
      exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      idle();
    });

    assertNotNull(ended);
    // containsAll ignores order and any extra stops, so only these five services must have been
    // stopped.
    assertTrue(stoppedServices(home.getApplication()).containsAll(Set.of(SSFirmwareVersionChecker.class.getName(),
        BugReporting.class.getName(), InstrumentService.class.getName(),
        WiFiWatchdogService.class.getName(), LocationService.class.getName())));
    assertTrue(home.isFinishing());
  }

  @Test
  public void aCrashStopsTheServicesAndTheNextStartRelaunchesTheLauncher() {
    Application app = RuntimeEnvironment.getApplication();
    // the platform's handler the app's handler hands on to (here: one app per test, not per JVM)
    List<Throwable> handedOn = new ArrayList<>();
    // The field is swapped by reflection so the app's handler passes the crash to a recorder in
    // this test instead of to the platform's handler.
    ReflectionHelpers.setField(AGIApplication.instance, "defaultExceptionHandler",
        (Thread.UncaughtExceptionHandler) (thread, e) -> handedOn.add(e));
    ExitTrap.run(() -> Thread.getDefaultUncaughtExceptionHandler()
        .uncaughtException(Thread.currentThread(), new IllegalStateException("crash")));
    assertTrue(prefs().getBoolean("KEY_UNCAUGHT_EXCEPTION", false));
    assertEquals("crash", handedOn.get(0).getMessage());
    // Index 2 asserts the order: InstrumentService must be the third service stopped after the
    // crash.
    assertEquals(InstrumentService.class.getName(), stoppedServices(app).get(2));

    // the next start (its exit is caught by the app's own catch around the relaunch)
    ExitTrap.run(AGIApplication.instance::onCreate);
    Intent relaunch = shadowOf(app).getNextStartedActivity();
    assertEquals(Registration.class.getName(), relaunch.getComponent().getClassName());
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
        relaunch.getFlags());
    assertFalse(prefs().getBoolean("KEY_UNCAUGHT_EXCEPTION", true));
  }

  private static List<String> stoppedServices(Application app) {
    // getNextStoppedService takes one entry per call and returns null once the queue is empty, so
    // the loop drains it and a later call sees only later stops.
    List<String> stopped = new ArrayList<>();
    for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; )
      stopped.add(i.getComponent().getClassName());
    return stopped;
  }

  @Test
  public void withLocationOffTheHomeScreenPromptsThreeTimesThenCloses() {
    seedRegistered();
    Application app = RuntimeEnvironment.getApplication();
    // With location off, the home screen shows its location prompt as soon as it starts.
    shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
        .setLocationEnabled(false);
    AGIActivity home = Launch.home();

    ExitTrap.Exit ended = null;
    // Each prompt's positive button must open the location settings; returning result 0 ends the
    // app only on the third return, so prompts one and two show the next prompt. The bound of 4
    // stops the loop even if no exit is ever caught.
    for (int prompt = 1; prompt <= 4 && ended == null; prompt++) {
      AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
      assertTrue(dialog.isShowing());
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      idle();
      Intent settings = shadowOf(home).getNextStartedActivity();
      assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
      // Reset before returning the result, so the next latest dialog is the newly shown prompt.
      ShadowDialog.reset();
      ended = ExitTrap.run(() -> shadowOf(home).receiveResult(settings, 0, null));
      assertEquals(prompt == 3, ended != null);
    }
    assertTrue(home.isFinishing());
  }
}
