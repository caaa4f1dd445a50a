/*
 * Covers the support paths under Robolectric: contact, bug reports, the crash report mail and help
 * pages. start checks that each Intent targets the expected activity before building it, so a
 * wrong navigation fails at once. submitReport walks from Home through Settings to the bug report
 * form and submits it. saveReport answers the no-internet dialog that offers to save the report.
 * Saved reports are numbered files in the app's private storage, which the BugReporting service
 * later sends to the vendor web server run by the test.
 */
package agi.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.agi.app.base.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import agi.framework.app.AGIApplication;
import agi.views.activities.HelpActivity;
import agi.views.activities.NMEADiagnosticsActivity;
import app.binding.WifiSettingsBinding;
import app.device.FileUtils;
import app.events.ChartHelpEvent;
import standin.VendorWebStandIn;
import testsupport.AppTest;
import testsupport.Launch;
import testsupport.Network;

/** Contact, bug report, crash report, help page. */
public class SupportTest extends AppTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private static void idle() {
    // Runs the tasks queued on the main looper, such as dialog clicks and started screens.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static <T extends Activity> T start(Class<T> screen, Intent intent) {
    // Comparing class names first gives a clear failure when navigation opened a different screen.
    assertEquals(screen.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(screen, intent).setup().get();
  }

  /** Home, Settings, "bug report": the form, filled in and submitted. */
  private static SubmitBugReport submitReport(String description) {
    AGIActivity home = Launch.home();
    home.findViewById(R.id.settings).performClick();
    Settings settings = start(Settings.class, shadowOf(home).getNextStartedActivity());
    settings.findViewById(R.id.bug_report).performClick();
    SubmitBugReport form = start(SubmitBugReport.class, shadowOf(settings).getNextStartedActivity());
    // The form's input fields are static, so they are filled directly after the form is built.
    SubmitBugReport.userNameField.setText("Ann Field");
    SubmitBugReport.userEmailField.setText("ann@example.com");
    SubmitBugReport.bugDescriptionField.setText(description);
    form.findViewById(R.id.submit).performClick();
    return form;
  }

  /** Answers the "no internet: save the report?" dialog with OK. */
  private static void saveReport() throws Exception {
    // Waits until the dialog is an AlertDialog and showing; it is checked by its no_internet
    // title.
    assertTrue(Launch.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
        && ShadowDialog.getLatestDialog().isShowing()));
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(dialog.getContext().getString(R.string.no_internet),
        shadowOf(dialog).getTitle().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    // Reset so that the next saveReport cannot find this already answered dialog.
    ShadowDialog.reset();
  }

  @Test
  public void contactOpensTheContactPageOnlineAndTheContactListOffline() throws Exception {
    seedRegistered();
    VendorWebStandIn web = Launch.vendorWeb(tmp.newFolder());
    try {
      // The same tap is made online first, then offline; TestInternetConnectivity decides where it
      // leads.
      for (boolean on : new boolean[] {true, false}) {
        if (on) Network.mobile(); else Network.offline();
        AGIActivity home = Launch.home();
        home.findViewById(R.id.contact).performClick();
        TestInternetConnectivity check =
            start(TestInternetConnectivity.class, shadowOf(home).getNextStartedActivity());
        // The connectivity check finishes itself once it has started the next screen.
        assertTrue(Launch.finished(check));
        Intent next = shadowOf(check).getNextStartedActivity();
        if (on)
          assertEquals(Uri.parse(web.getUrl() + "/contact-us"), next.getData());
        else
          start(AGIDirectory.class, next);
      }
    } finally {
      web.stop();
    }
  }

  @Test
  public void aBugReportIsSentToTheServerAndItsAnswerShown() throws Exception {
    seedRegistered();
    VendorWebStandIn web = Launch.vendorWeb(tmp.newFolder());
    Network.mobile();
    try {
      SubmitBugReport form = submitReport("The plot stays empty");
      String submitted = form.getString(R.string.bug_report_submitted);
      assertTrue(Launch.until(() -> submitted.equals(ShadowToast.getTextOfLatestToast())));
      List<String> reports = web.bugReports();
      assertEquals(1, reports.size());
      // The form is sent URL-encoded, so spaces become "+" and "@" becomes "%40".
      assertTrue(reports.get(0).contains("realname=Ann+Field"));
      assertTrue(reports.get(0).contains("email=ann%40example.com"));
      assertTrue(reports.get(0).contains("description=The+plot+stays+empty"));
      // A report sent successfully leaves no saved file behind.
      assertEquals(0, form.fileList().length);
    } finally {
      web.stop();
    }
  }

  @Test
  public void reportsSavedOfflineOrWhenTheServerFailsAreResentLater() throws Exception {
    seedRegistered();
    File webFolder = tmp.newFolder();
    // The server is started only to get a port and is stopped at once, so submissions find the
    // server down; the same port is used later.
    VendorWebStandIn down = Launch.vendorWeb(webFolder);
    int port = down.getHttpsPort();
    down.stop();
    Application app = RuntimeEnvironment.getApplication();

    Network.offline();
    submitReport("Offline report");
    saveReport();
    Network.mobile();
    submitReport("Server down report");
    saveReport();
    // Saved reports are numbered private files: the offline one is "1" and the one refused by the
    // server is "2".
    assertArrayEquals(new String[] {"1", "2"}, sortedFiles(app));
    // The saved form is a single line of comma-separated key=value pairs, each pair followed by a
    // comma, including the last.
    assertEquals("AppName=superstingmanager,AppVersion=5.0.150,DeviceId=" + SubmitBugReport.deviceSerial
        + ",Name=Ann Field,Email=ann@example.com,Issue=Offline report,",
        new String(Files.readAllBytes(app.getFileStreamPath("1").toPath())));
    // once "1" is sent, a new report takes a free name and leaves the pending "2" as it is
    app.deleteFile("1");
    Network.offline();
    submitReport("Offline report");
    saveReport();
    Network.mobile();
    // Numbering did not reuse the freed "1": with only "2" left, the new report became "3".
    assertArrayEquals(new String[] {"2", "3"}, sortedFiles(app));
    // Other services may have started first; they are skipped until the BugReporting start is
    // found.
    Intent service;
    do
      service = shadowOf(app).getNextStartedService();
    while (!service.getComponent().getClassName().equals(BugReporting.class.getName()));

    // Restarted on the same folder and port, so the pending reports reach the same address they
    // were saved for.
    VendorWebStandIn web = Launch.vendorWeb(webFolder, port);
    try {
      Robolectric.buildService(BugReporting.class, service).create().startCommand(0, 1);
      // Files are deleted as their reports are sent; zero files means both were delivered.
      assertTrue(Launch.until(() -> sortedFiles(app).length == 0));
      List<String> reports = web.bugReports();
      assertEquals(2, reports.size());
      assertTrue(String.join("\n", reports).contains("description=Offline+report"));
      assertTrue(String.join("\n", reports).contains("description=Server+down+report"));
      for (String report : reports)
        assertTrue(report, report.contains("realname=Ann+Field&email=ann%40example.com&"));
    } finally {
      // The service's static timer is cancelled so it does not outlive the test.
      BugReporting.timer.cancel();
      web.stop();
    }
  }

  /**
   * fileList gives no order, so the names are sorted before the array comparison.
   */
  private static String[] sortedFiles(Context context) {
    String[] names = context.fileList();
    Arrays.sort(names);
    return names;
  }

  @Test
  public void theCrashReportMailCarriesTheLogFile() throws Exception {
    seedRegistered();
    AGIActivity home = Launch.home();
    ((com.google.android.material.navigation.NavigationView) ((ViewGroup) home.drawerLayout)
        .getChildAt(1)).getMenu().performIdentifierAction(R.id.send_crash_report, 0);
    Intent mail = shadowOf(home).getNextStartedActivity();

    // The mail carries exactly one attachment, shared through the app's FileProvider.
    assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
    assertArrayEquals(new String[] {"reports@vendor.example"},
        mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    assertEquals(1, files.size());
    assertEquals("com.agi.app.base.fileprovider", files.get(0).getAuthority());
    File log = new File(FileUtils.getLogFilePath(0));
    // Querying the content URI gives the attachment's display name and size; both must match log
    // file 0, which must not be empty.
    try (Cursor file = home.getContentResolver().query(files.get(0), null, null, null, null)) {
      assertTrue(file.moveToFirst());
      assertEquals(log.getName(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
      assertEquals(log.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
    }
    assertTrue(log.length() > 0);
  }

  @Test
  public void theHelpButtonOpensTheHelpPage() {
    seedRegistered();
    AGIActivity home = Launch.home();
    ((com.google.android.material.navigation.NavigationView) ((ViewGroup) home.drawerLayout)
        .getChildAt(1)).getMenu().performIdentifierAction(R.id.nmea_diagnostics_menu, 0);
    NMEADiagnosticsActivity nmea =
        start(NMEADiagnosticsActivity.class, shadowOf(home).getNextStartedActivity());
    // The diagnostics screen's content is bound to WifiSettingsBinding; its button opens the help
    // page.
    WifiSettingsBinding screen = DataBindingUtil.getBinding(
        ((ViewGroup) nmea.findViewById(android.R.id.content)).getChildAt(0));
    screen.button.performClick();
    idle();

    HelpActivity help = start(HelpActivity.class, shadowOf(nmea).getNextStartedActivity());
    assertEquals("NMEA diagnostics", ((TextView) help.findViewById(R.id.help_title)).getText());
    String body = ((TextView) help.findViewById(R.id.help_body)).getText().toString();
    assertTrue(body.startsWith("This screen lists the NMEA sentences"));
    assertTrue(body.contains("Depth: water depth"));
    // The help text is rendered from HTML, so no raw list tags remain in it.
    assertFalse(body.contains("<li>"));

    // Posting a ChartHelpEvent while the help page is open makes it start another help page, this
    // time for chart settings.
    AGIApplication.eventBus.post(new ChartHelpEvent());
    help = start(HelpActivity.class, shadowOf(help).getNextStartedActivity());
    assertEquals(help.getString(R.string.help_title_chart_settings),
        ((TextView) help.findViewById(R.id.help_title)).getText());
  }
}
