/*
 * Tests registration, unregistration, the refresh of licensed options and the app update, each
 * against a VendorWebStandIn serving an empty temporary folder that is started before each test
 * and stopped after it. Forms are filled through static fields on the screens, and their requests
 * are read back with lastBody and requests. confirm plays the RegistrationConfirmation screen that
 * a form starts for a result and feeds its code back to the form. The result dialog is then read
 * with latestDialogMessage, and preferences are checked to show that nothing changed.
 */
package agi.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.agi.app.base.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.binding.RegistrationFormBinding3;
import app.instrument.UpdateActivity;
import standin.VendorWebStandIn;
import testsupport.AppTest;
import testsupport.Launch;

/** Register, unregister, refresh the licensed options, app update; the server refuses. */
public class LicenceTest extends AppTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private VendorWebStandIn web;

  @Before
  public void startWeb() throws Exception {
    web = Launch.vendorWeb(tmp.newFolder());
  }

  @After
  public void stopWeb() {
    web.stop();
  }

  /** Runs the confirmation screen the caller started and hands its result back to the caller. */
  private int confirm(Activity caller, String operation) throws Exception {
    // The form started the confirmation for a result, and the operation, register or unregister,
    // is carried in the regStatus extra.
    IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
    assertEquals(RegistrationConfirmation.class.getName(), started.intent.getComponent().getClassName());
    assertEquals(operation, started.intent.getStringExtra("regStatus"));
    RegistrationConfirmation screen =
        Robolectric.buildActivity(RegistrationConfirmation.class, started.intent).setup().get();
    assertTrue(Launch.finished(screen));
    int code = shadowOf(screen).getResultCode();
    // The code is fed back to the form's result handling, which opens the dialog the tests then
    // read.
    shadowOf(caller).receiveResult(started.intent, code, null);
    return code;
  }

  /** The launcher's form filled in with licence code abcd-1234, the name and ann@example.com. */
  private static Registration fill(String name) throws Exception {
    Registration form = Launch.launcher();
    // The form's fields are static EditTexts on Registration, filled directly.
    Registration.licenseCodeInput.setText("abcd-1234");
    Registration.userNameInput.setText(name);
    Registration.userEmailInput.setText("ann@example.com");
    // The condition is already true, so this is called for whatever pending work one round of
    // Launch.until runs, not to wait.
    Launch.until(() -> true);
    return form;
  }

  /** The same, sent. */
  private static Registration register(String name) throws Exception {
    Registration form = fill(name);
    Launch.click(form.findViewById(R.id.register));
    return form;
  }

  private static CharSequence latestDialogMessage() {
    return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
  }

  @Test
  public void registrationRefusedLeavesTheGateShut() throws Exception {
    Registration form = register("Ann Surveyor");

    // 103 is the code the confirmation returns when the server refuses.
    assertEquals(103, confirm(form, "register"));
    String posted = web.lastBody("/files/mobile/register.php");
    // The body is form-encoded, so the space in the name becomes "+" and "@" becomes %40.
    // deviceemail comes from the device account, not from the form.
    assertTrue(posted, posted.contains("&licensecode=abcd-1234&") && posted.contains("&operation=register&")
        && posted.contains("&username=Ann+Surveyor&") && posted.contains("&email=ann%40example.com&")
        && posted.contains("&deviceemail=user%40example.com&"));
    // After a refusal the licensed options are not requested.
    assertFalse(web.requests().contains("POST /files/mobile/checkappopt.php"));
    assertEquals(form.getString(R.string.registration_no_available_installs), latestDialogMessage());
    assertFalse(prefs().getBoolean("activated", false));
    assertNull(prefs().getString("md5Received", null));
    assertFalse(prefs().getBoolean("wifiEnabled", false));

    // no server at all: the connection notice
    web.stop();
    Launch.click(form.findViewById(R.id.register));
    assertEquals(-2, confirm(form, "register"));
    assertEquals(form.getString(R.string.connection_notice_message), latestDialogMessage());
    assertFalse(prefs().getBoolean("activated", false));
  }

  @Test
  public void withTwoAccountsThePickedOneIsSent() throws Exception {
    // This adds a second device account, giving the two rows the list must show.
    shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
        .addAccount(new Account("crew@example.com", "com.google"));
    Registration form = fill("Ann Surveyor");
    View register = form.findViewById(R.id.register);
    ListView accounts = ((RegistrationFormBinding3) DataBindingUtil.findBinding(register)).accountList;
    assertTrue(accounts.isShown());
    assertEquals(2, accounts.getChildCount());
    // Register stays disabled until an account is picked from the list.
    assertFalse(register.isEnabled());

    accounts.performItemClick(accounts.getChildAt(0), 0, 0);
    assertTrue(Launch.until(register::isEnabled));
    Launch.click(register);
    assertEquals(103, confirm(form, "register"));
    // The first row is the added account, so its address replaces the other one in deviceemail.
    assertTrue(web.lastBody("/files/mobile/register.php").contains("&deviceemail=crew%40example.com&"));
  }

  @Test
  public void blankFieldIsNotSentAndPolicyLinkOpens() throws Exception {
    // A name made only of spaces counts as blank: nothing starts and no request is made.
    Registration form = register("   ");

    assertNull(shadowOf(form).getNextStartedActivity());
    assertEquals(form.getString(R.string.registration_notice_message), latestDialogMessage());
    assertTrue(web.requests().isEmpty());

    Launch.click(form.findViewById(R.id.privacy_policy_button));
    Intent browser = shadowOf(form).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertTrue(browser.getDataString().startsWith(web.getUrl() + "/privacy-policy#"));
  }

  @Test
  public void unregisterRefusedKeepsTheLicence() throws Exception {
    seedRegistered();
    Registration launcher = Launch.launcher();
    Intent home = shadowOf(launcher).getNextStartedActivity();
    AGIActivity main = Robolectric.buildActivity(AGIActivity.class, home).setup().get();
    Launch.click(main.findViewById(R.id.unregister));
    UnRegister form = Robolectric.buildActivity(UnRegister.class, shadowOf(main).getNextStartedActivity()).setup().get();
    Launch.until(() -> true);
    // The licence code seeded as registered is filled into the unregister form.
    assertEquals("TESTCODE", UnRegister.firstField.getText().toString());
    UnRegister.secondField.setText("Ann Surveyor");
    UnRegister.thirdField.setText("ann@example.com");
    Launch.until(() -> true);
    Launch.click(form.findViewById(R.id.register));

    assertEquals(103, confirm(form, "unregister"));
    String posted = web.lastBody("/files/mobile/register.php");
    assertTrue(posted, posted.contains("&licensecode=TESTCODE&") && posted.contains("&operation=unregister&")
        && posted.contains("&username=Ann+Surveyor&") && posted.contains("&email=ann%40example.com&"));
    // After the refusal the licence preferences keep their registered values and the form stays
    // open.
    assertTrue(prefs().getBoolean("activated", false));
    assertTrue(prefs().getBoolean("wifiEnabled", false));
    assertEquals("registered", prefs().getString("registrationStatus", null));
    assertFalse(form.isFinishing());

    // not activated: the home button only tells so
    prefs().edit().putBoolean("activated", false).commit();
    // Earlier started intents are cleared, so the null check below sees only what this click
    // starts.
    shadowOf(main.getApplication()).clearNextStartedActivities();
    Launch.click(main.findViewById(R.id.unregister));
    assertNull(shadowOf(main).getNextStartedActivity());
    assertTrue(AGIActivity.unregisterDialog.isShowing());
    assertEquals(main.getString(R.string.unregisterd_message),
        ((TextView) AGIActivity.unregisterDialog.findViewById(android.R.id.message)).getText().toString());
  }

  @Test
  public void optionsRefreshRefusedKeepsTheMask() throws Exception {
    seedRegistered();
    // The mask is set to 1 and read back later with a default of -1, so a removed key would also
    // fail the check.
    prefs().edit().putInt("app_options", 1).commit();
    Launch.launcher();
    Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
    Launch.click(settings.findViewById(R.id.refresh_options));

    assertTrue(Launch.until(() -> ShadowToast.getLatestToast() != null));
    assertEquals(settings.getString(R.string.app_options_unsuccessful), ShadowToast.getTextOfLatestToast());
    assertTrue(web.requests().contains("POST /files/mobile/checkappopt.php"));
    assertEquals(1, prefs().getInt("app_options", -1));
  }

  @Test
  public void appUpdateRefusedShowsTheLicenceError() throws Exception {
    seedRegistered();
    Launch.launcher();
    UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
    assertEquals("TESTCODE", UpdateActivity.getLicenseCodeField().getText().toString());
    UpdateActivity.getSubscriptionCodeField().setText("SUB-1");
    View codeRow = (View) update.findViewById(R.id.license_code_entry).getParent();
    ViewGroup form = (ViewGroup) codeRow.getParent();
    // The Download button is taken as the sibling that follows the row holding the licence code
    // field.
    Launch.click(form.getChildAt(form.indexOfChild(codeRow) + 1)); // "Download"

    IntentForResult started = shadowOf(update).getNextStartedActivityForResult();
    assertEquals(DownloadUpdate.class.getName(), started.intent.getComponent().getClassName());
    DownloadUpdate download = Robolectric.buildActivity(DownloadUpdate.class, started.intent).setup().get();
    assertTrue(Launch.finished(download));
    assertEquals(103, shadowOf(download).getResultCode());
    // The licence code and the subscription code are posted side by side.
    assertTrue(web.lastBody("/files/mobile/appupdate.php").contains("&licensecode=TESTCODE&updatecode=SUB-1&"));
    // The refusal code is fed back to UpdateActivity, which then shows the licence error.
    shadowOf(update).receiveResult(started.intent, 103, null);
    assertEquals(update.getString(R.string.license_error_message), latestDialogMessage());
    // Every remaining started intent is checked, and none may be an ACTION_VIEW.
    for (Intent next; (next = shadowOf(update).getNextStartedActivity()) != null; )
      assertFalse(Intent.ACTION_VIEW.equals(next.getAction())); // no package installer
  }
}
