/*
 * Collects three form values and, once all are filled in, opens RegistrationConfirmation with
 * regStatus "unregister". The result comes back through onActivityResult, which shows one of four
 * prebuilt dialogs. On result code 0 it also marks the app unregistered in the shared Registration
 * preferences. onCreate must run first: it binds the layout, stores the three fields in the static
 * slots that findEmptyField reads, builds every dialog, and finally resolves a Google account into
 * the shared view model. When no account is visible on API 23 and up, a permission dialog lets the
 * user open the system account chooser or quit the whole process.
 */
package agi.app;

import agi.framework.app.AGIApplication;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import app.binding.ListFormBinding;

import app.logging.Logger;

import streams.CoordinateStreams;

import com.agi.app.base.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class UnRegister extends AppCompatActivity implements View.OnClickListener
{
	AlertDialog unregistrationNoticeDialog;
	AlertDialog connectionNoticeDialog;
	AlertDialog successDialog;
	AlertDialog failureDialog;

	protected AlertDialog permissionDialog = null;

	static EditText firstField;
	static EditText secondField;
	static EditText thirdField;
	private static String firstValue;
	private static String secondValue;
	private static String thirdValue;

	public static Activity currentActivity;

	/**
	 * Trims all three fields and upper-cases the first with Locale.US, so the result does not
	 * depend on the device language. Returns the position of the first empty field in the order 1,
	 * 2, 3, or 0 when all hold text; for example "abc", "", "" gives 2. Reads the static fields
	 * assigned in onCreate.
	 */
	public static int findEmptyField()
	{
		firstValue = firstField.getText().toString().trim();
		firstValue = firstValue.toUpperCase(Locale.US);
		secondValue = secondField.getText().toString().trim();
		thirdValue = thirdField.getText().toString().trim();

		if (firstValue.compareTo("") == 0) { return 1; }
		if (secondValue.compareTo("") == 0) { return 2; }
		if (thirdValue.compareTo("") == 0) { return 3; }

		return 0;
	}

	/**
	 * The comparison ignores letter case, so a saved name that differs only in case still selects
	 * the account.
	 */
	private static boolean matchesAccount(String accountName, Account account) { return account.name.equalsIgnoreCase(accountName); }

	/**
	 * Opens the system account picker restricted to the "com.google" type. Request code 570 comes
	 * back through onActivityResult.
	 */
	private void chooseGoogleAccount(DialogInterface dialog, int which)
	{
		Logger.log("ok");
		AccountManager accountManager = AccountManager.get(this);
		Intent requestIntent = AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"}, null, null, null, null);
		startActivityForResult(requestIntent, 570);
	}

	private void onExitChosen(DialogInterface dialog, int which)
	{
		Logger.log("exit");
		exitApplication();
	}

	/**
	 * Flushes the log first so buffered entries are written before System.exit ends the process.
	 * Activities are finished and the shared view model is reset before the exit call.
	 */
	@TargetApi (Build.VERSION_CODES.LOLLIPOP)
	protected void exitApplication()
	{
		Logger.flush();
		AGIApplication.instance.finishAllActivities();
		AGIApplication.vmLocator.getViewModel().reset();
		System.exit(0);
	}

	/**
	 * Publishes the Google accounts to the view model, then picks the one whose name matches the
	 * saved preference, falling back to the first in the list. With no accounts on API 23 or newer
	 * it shows permissionDialog instead; onCreate creates that dialog only on those versions.
	 */
	protected void selectGoogleAccount()
	{
		Logger.log("getGoogleAccounts()");
		AccountManager accountManager = AccountManager.get(this);
		Account[] googleAccounts = accountManager.getAccountsByType("com.google");
		List<Account> accountList = new ArrayList<>(Arrays.asList(googleAccounts));

		AGIApplication.vmLocator.getViewModel().accounts.set(accountList);

		if (accountList.size() == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			permissionDialog.show();
		}
		else
		{
			String savedGoogleAccountName = AGIApplication.instance.getAppPreferences().getString("REGISTRATION_GOOGLE_ACCOUNT_SETTINGS_KEY", "");

			Account selectedGoogleAccount = (Account) CoordinateStreams.of(accountList).firstOrNull(account -> matchesAccount(savedGoogleAccountName, account));

			if (selectedGoogleAccount == null)
				selectedGoogleAccount = accountList.get(0);

			AGIApplication.vmLocator.getViewModel().selectedAccount.set(selectedGoogleAccount.name);
		}
	}

	/**
	 * Only the result code is examined, not requestCode, so results from the confirmation screen
	 * (request 1) and the account chooser (request 570) pass through the same cases. Codes not
	 * listed show nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		switch (resultCode)
		{
			case -2:
				connectionNoticeDialog.show();

				break;

			case -1:
				failureDialog.show();

				break;

			case 0:
				// These values are committed before the success dialog appears, because its OK
				// handler reads "activated" back and acts only when it is false.
				Registration.preferencesEditor.putBoolean("activated", false);
				Registration.preferencesEditor.putString("registrationStatus", "unregistered");
				Registration.preferencesEditor.commit();

				successDialog.show();

				break;

			case 111:
				failureDialog.show();

				break;
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onClick(View v)
	{
		int emptyField;
		Intent registrationIntent;

		switch (v.getId())
		{
			case R.id.cancel:
				Log.d("UnRegistration", "UnRegistration canceled");

				finish();

				break;

			case R.id.register:
				// Assigns and tests in one step. A nonzero value names the field that gets focus
				// before the notice dialog asks the user to complete the form.
				if ((emptyField = findEmptyField()) != 0)
				{
					View view;
					switch (emptyField)
					{
						case 1:
							view = firstField;
							break;
						case 2:
							view = secondField;
							break;
						case 3:
							view = thirdField;
							break;
						default:
							return;
					}
					view.requestFocus();

					unregistrationNoticeDialog.show();
				}
				else
				{
					registrationIntent = new Intent();
					registrationIntent.setClass(this, RegistrationConfirmation.class);

					registrationIntent.putExtra("regStatus", "unregister");

					// Request code 1; the outcome is handled by onActivityResult.
					startActivityForResult(registrationIntent, 1);
				}

				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		ListFormBinding binding;

		Log.d(getClass().getSimpleName(), "onCreate()");

		super.onCreate(savedInstanceState);

		binding = DataBindingUtil.setContentView(this, R.layout.unregister);
		binding.setViewModel(AGIApplication.vmLocator.getViewModel());

		// Kept in static fields so the static findEmptyField can read them.
		firstField = binding.nameInput;
		secondField = binding.timeInput;
		thirdField = binding.rateInput;

		currentActivity = this;

		// "empty" is the default used when nothing is stored. Only a real stored code is copied
		// into the view model's password, after which focus moves to the second field.
		String licenseCode = Registration.preferences.getString("licensecode", "empty");

		if (!TextUtils.isEmpty(licenseCode) && !licenseCode.equalsIgnoreCase("empty"))
		{
			AGIApplication.vmLocator.getViewModel().password.set(licenseCode);

			secondField.requestFocus();
		}

		unregistrationNoticeDialog = new AlertDialog.Builder(this).create();
		unregistrationNoticeDialog.setIcon(R.drawable.icon);
		unregistrationNoticeDialog.setTitle(getString(R.string.unregistration_notice_title));
		unregistrationNoticeDialog.setMessage(getString(R.string.unregistration_notice_message));
		// -3 is AlertDialog.BUTTON_NEUTRAL; this OK button only dismisses the dialog, and the
		// connection and failure dialogs below follow the same pattern.
		unregistrationNoticeDialog.setButton(-3, getString(R.string.ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) { unregistrationNoticeDialog.dismiss(); }
		});

		connectionNoticeDialog = new AlertDialog.Builder(this).create();
		connectionNoticeDialog.setIcon(R.drawable.icon);
		connectionNoticeDialog.setTitle(getString(R.string.connection_notice_title));
		connectionNoticeDialog.setMessage(getString(R.string.connection_notice_message));
		connectionNoticeDialog.setButton(-3, getString(R.string.ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) { connectionNoticeDialog.dismiss(); }
		});

		successDialog = new AlertDialog.Builder(this).create();
		successDialog.setIcon(R.drawable.icon);
		successDialog.setTitle(getString(R.string.success_unregistration_title));
		successDialog.setMessage(getString(R.string.success_unregistration_message));
		successDialog.setButton(-3, getString(R.string.ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Acts only when "activated" is false, which the result-code-0 path has just
				// written. It then commits wifiEnabled as false before the process exits.
				if (!Registration.preferences.getBoolean("activated", false))
				{
					Log.d("Activated", "Wifi capabilities disabled");

					Registration.preferencesEditor.putBoolean("wifiEnabled", false);
					Registration.preferencesEditor.commit();

					successDialog.dismiss();

					exitApplication();
				}
			}
		});

		failureDialog = new AlertDialog.Builder(this).create();
		failureDialog.setIcon(R.drawable.icon);
		failureDialog.setTitle(getString(R.string.unsuccess_unregistration_title));
		failureDialog.setMessage(getString(R.string.unsuccess_unregistration_message));
		failureDialog.setButton(-3, getString(R.string.ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) { failureDialog.dismiss(); }
		});

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			permissionDialog = new AlertDialog.Builder(this).create();
			permissionDialog.setIcon(R.drawable.icon);
			// Not cancelable, so the user must pick OK, which opens the account chooser, or Exit,
			// which quits the process.
			permissionDialog.setCancelable(false);
			permissionDialog.setTitle(getString(R.string.permission_required_title));
			permissionDialog.setMessage(getString(R.string.google_account_choose_prompt));
			permissionDialog.setButton(-1, getString(R.string.ok), (DialogInterface.OnClickListener)((dialog, which) -> chooseGoogleAccount(dialog, which)));
			permissionDialog.setButton(-2, getString(R.string.exit), (DialogInterface.OnClickListener)((dialog, which) -> onExitChosen(dialog, which)));
		}

		// Runs last because it may show permissionDialog, which has to exist by then.
		selectGoogleAccount();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
