/*
 * Runs the registration screen that gates the app. On first launch it stores default settings. It
 * also deletes downloaded files whose names contain the brand text, and reads the major version
 * from the package version name. If the app was already activated, it opens the main activity.
 * Otherwise it walks a chain of permission prompts, then collects a license code, name and e-mail
 * and hands them to a confirmation screen. Results come back through onActivityResult: a success
 * stores an MD5 of the license code plus a device identifier, starts the firmware download, and
 * its result leads to the preferences screen. The static fields and the single shared preferences
 * editor carry state between onCreate, the dialogs and the result handlers.
 */
package agi.app;

import agi.framework.app.AGIApplication;
import agi.views.activities.BaseActivity;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import app.binding.RegistrationFormBinding3;

import app.device.FileUtils;

import app.logging.Logger;

import app.telemetry.WifiReceiver;

import app.viewmodel.SettingsHub;

import com.agi.app.base.R;

import java.io.File;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import text.StringUtils2;

/**
 * The suppression covers calls whose return value is dropped, such as File.delete when onCreate
 * removes old downloads.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class Registration extends BaseActivity implements View.OnClickListener
{
   /**
    * Set to the most recently created instance in onCreate and used as the Context for intents
    * built elsewhere, such as the preferences and firmware screens.
    */
   public static Activity activity;
   /**
    * Opened in onCreate on the "agi.app" store; every method and dialog handler here writes
    * through the one editor below.
    */
   public static SharedPreferences preferences;
   /**
    * Shared editor: puts stay pending until apply or commit, so a put followed by a read of
    * preferences still sees the old value.
    */
   public static SharedPreferences.Editor preferencesEditor;
   public static String appName;
   public static String unregisteredAppName;
   /**
    * Built in onCreate as appName, a space, then unregisteredAppName, and used as the window
    * title.
    */
   public static String fullTitle;
   public static String versionName;
   /**
    * Both flags are reset to false on every onCreate, then at most one is set from the major
    * version number.
    */
   public static boolean isVersion3;
   public static boolean isVersion4;

   /**
    * Used only as a substring filter: files in the downloads directory whose names contain it are
    * deleted on every onCreate.
    */
   protected CharSequence brandName = "AGI";
   /**
    * Filled by validateInputs as trimmed, upper-cased text; it is the first half of the string
    * hashed on successful registration.
    */
   protected static String licenseCode;
   protected static String userName;
   protected static String userEmail;

   /**
    * Bound to the layout views in onCreate; validateInputs reads them, so it must not run before
    * onCreate.
    */
   static EditText licenseCodeInput;
   static EditText userNameInput;
   static EditText userEmailInput;

   /**
    * May hold a wlan0 or eth0 hardware address, the WifiInfo address, or the ANDROID_ID string,
    * depending on which branch of onCreate filled it. Its value is persisted after registration
    * and reused on later starts.
    */
   protected static String macAddress;

   /**
    * Returns null until onCreate has restored or read the identifier.
    */
   public static String getAndroidId( )
   {
      return Registration.androidId;
   }

   protected static String androidId;

   /**
    * All of these dialogs are built once in onCreate and shown from onActivityResult or onClick.
    */
   protected AlertDialog noticeDialog;
   protected AlertDialog connectionNoticeDialog;
   protected AlertDialog successDialog;
   protected AlertDialog unsuccessDialog;
   protected AlertDialog canceledDialog;
   protected AlertDialog firmwareFailureDialog;
   protected AlertDialog serverErrorDialog;
   /**
    * Records the raw result code of the last confirmation-screen result; firmwareResultCode does
    * the same for the firmware download.
    */
   protected int lastResultCode;
   protected int firmwareResultCode;

   /**
    * Shared by the three permission checks and rebuilt by each one, so the confirm handlers
    * dismiss whichever dialog was created last.
    */
   protected AlertDialog permissionDialog = null;
   /**
    * Stays null below API 23, where onCreate does not build it; loadGoogleAccounts tests the same
    * API level before showing it.
    */
   protected AlertDialog googleAccountDialog = null;
   /**
    * These flags are per activity instance. Once a check has prompted, it prompts again only while
    * the system reports that a rationale should be shown.
    */
   protected boolean promptedForAccounts = false;
   protected boolean promptedForStorage = false;
   protected boolean promptedForLocation = false;
   protected boolean promptedForWifi = false;
   /**
    * Registered in onCreate and used by the three confirm handlers to request one permission each.
    */
   private ActivityResultLauncher<String> permissionLauncher = null;

   /**
    * OK on the accounts dialog: closes it and asks the system for GET_ACCOUNTS. The answer arrives
    * in onRequestPermissionsResult, which re-runs the permission chain.
    */
   private void onAccountsPermissionConfirmed( DialogInterface dialog, int whichButton )
   {
      Logger.info( "ok" );
      this.permissionDialog.dismiss( );
      this.permissionLauncher.launch( Manifest.permission.GET_ACCOUNTS );
   }

   /**
    * Declining any permission or account prompt ends the whole app through exitApp rather than
    * just closing this screen.
    */
   private void onAccountsPermissionDeclined( DialogInterface dialog, int whichButton )
   {
      Logger.info( "exit" );
      exitApp( );
   }

   private void onLocationPermissionConfirmed( DialogInterface dialog, int whichButton )
   {
      Logger.info( "ok" );
      this.permissionDialog.dismiss( );
      this.permissionLauncher.launch( Manifest.permission.ACCESS_FINE_LOCATION );
   }

   private void onLocationPermissionDeclined( DialogInterface dialog, int whichButton )
   {
      Logger.info( "exit" );
      exitApp( );
   }

   private void onStoragePermissionConfirmed( DialogInterface dialog, int whichButton )
   {
      Logger.info( "ok" );
      this.permissionDialog.dismiss( );
      this.permissionLauncher.launch( Manifest.permission.WRITE_EXTERNAL_STORAGE );
   }

   private void onStoragePermissionDeclined( DialogInterface dialog, int whichButton )
   {
      Logger.info( "exit" );
      exitApp( );
   }

   /**
    * Opens the system account chooser limited to the listed account type. Its answer returns to
    * onActivityResult under request code 570, which stores the chosen name.
    */
   private void onGoogleAccountConfirmed( DialogInterface dialog, int whichButton )
   {
      Logger.info( "ok" );
      AccountManager am = AccountManager.get( this );
      Intent intent = AccountManager.newChooseAccountIntent(
              null, null, new String[]
                      { "com.google" }, null, null, null, null );
      startActivityForResult( intent, 570 );
   }

   private void onGoogleAccountDeclined( DialogInterface dialog, int whichButton )
   {
      Logger.info( "exit" );
      exitApp( );
   }

   /**
    * Writes each byte as two lowercase hex digits followed by a colon, then drops the trailing
    * colon. For example, bytes 0x0A and 0xFF give "0a:ff"; the %x conversion prints a negative
    * byte unsigned, so -1 becomes "ff".
    */
   protected static String formatMacAddress( byte[] macBytes )
   {
      StringBuilder sb = new StringBuilder( );
      for( byte b : macBytes )
      {
         sb.append( String.format( "%02x", b ) + ":" );
      }
      // The guard keeps an empty array from failing: no bytes leave the builder empty and the
      // result is "".
      if( sb.length( ) > 0 )
      {
         sb.deleteCharAt( sb.length( ) - 1 );
      }
      return sb.toString( );
   }

   /**
    * Example: licenseCode "AB12" and macAddress "0a:ff" give "AB120A:FF". Both fields must be
    * non-null, which validateInputs and onCreate normally ensure.
    */
   protected static String buildLicenseHashInput( )
   {
      return licenseCode.concat( macAddress.toUpperCase( Locale.US ) );
   }

   /**
    * Scans network interfaces for wlan0 first and eth0 second, returning the first hardware
    * address found in the "xx:xx:..." form from formatMacAddress.
    */
   public static String readMacAddress( )
   {
      // Returned unchanged when neither interface reports an address; the check below compares
      // against this same text.
      String macAddrValue = "02:00:00:00:00:00";

      try
      {
         List<NetworkInterface> all = Collections.list( NetworkInterface.getNetworkInterfaces( ) );
         for( NetworkInterface nif : all )
         {
            if( !nif.getName( ).equalsIgnoreCase( "wlan0" ) )
            {
               continue;
            }

            byte[] macBytes = nif.getHardwareAddress( );
            if( macBytes == null )
            {
               continue;
            }

            macAddrValue = formatMacAddress( macBytes );
            break;
         }
         // The eth0 pass runs only when the wlan0 pass left the starting value in place.
         if( macAddrValue.equalsIgnoreCase( "02:00:00:00:00:00" ) )
         {
            for( NetworkInterface nif : all )
            {
               if( !nif.getName( ).equalsIgnoreCase( "eth0" ) )
               {
                  continue;
               }

               byte[] macBytes = nif.getHardwareAddress( );
               if( macBytes == null )
               {
                  continue;
               }

               macAddrValue = formatMacAddress( macBytes );
               break;
            }
         }
      }
      catch( Exception e )
      {

      }

      // Also reached after any exception in the scan, returning whatever value had been set before
      // it.
      return macAddrValue;
   }

   public static String getMacAddress3( )
   {
      return macAddress;
   }

   /**
    * Copies the three input fields into the static fields, then reports the first empty one: 1 for
    * the license code, 2 for the name, 3 for the e-mail, or 0 when all are filled.
    */
   public static int validateInputs( )
   {
      licenseCode = licenseCodeInput.getText( ).toString( ).trim( );
      // Locale.US keeps upper-casing independent of the device language. For example, "  ab12 "
      // becomes "AB12".
      licenseCode = licenseCode.toUpperCase( Locale.US );
      userName = userNameInput.getText( ).toString( ).trim( );
      userEmail = userEmailInput.getText( ).toString( ).trim( );

      // Fields are checked in this order and the method returns at the first empty one, so a form
      // with both name and e-mail empty reports only 2.
      if( licenseCode.compareTo( "" ) == 0 )
      {
         return 1;
      }
      if( userName.compareTo( "" ) == 0 )
      {
         return 2;
      }
      if( userEmail.compareTo( "" ) == 0 )
      {
         return 3;
      }

      return 0;
   }

   /**
    * Builds the URL from the "policy_web_url" app preference, or the built-in default, with a
    * fixed path and fragment appended, and hands it to whatever app handles ACTION_VIEW.
    */
   protected void openPrivacyPolicy( )
   {
      Logger.info( "Opening link to Acme Privacy Policy." );
      startActivity( new Intent(
              Intent.ACTION_VIEW, Uri.parse( AGIApplication.instance.getAppPreferences().getString( "policy_web_url", "https://www.acme.example" ) + "/privacy-policy#SuperSting%20Manager%20App" ) ) );
   }

   /**
    * Remembers the application context that already has the receiver registered, so repeated calls
    * within the same process register it only once.
    */
   private static Context connectivityReceiverContext;

   protected void registerConnectivityReceiver( )
   {
      Logger.logEntry( );

      // The application context is the same object across activities, so this guard turns later
      // calls into no-ops.
      if( connectivityReceiverContext == getApplicationContext( ) )
      {
         return;
      }

      // A dedicated HandlerThread makes the receiver's callbacks run on that thread rather than
      // the main thread.
      HandlerThread handlerThread = new HandlerThread( "ConnectivityReceiverThread" );
      handlerThread.start( );
      Looper looper = handlerThread.getLooper( );
      Handler handler = new Handler( looper );

      IntentFilter f1 = new IntentFilter( );
      f1.addAction( "android.net.conn.CONNECTIVITY_CHANGE" );
      WifiReceiver networkChangeReceiver = new WifiReceiver( );
      // Registered on the application context so the receiver outlives this activity, which
      // finishes soon after.
      getApplicationContext( ).registerReceiver( networkChangeReceiver, f1, null, handler );
      connectivityReceiverContext = getApplicationContext( );
   }

   /**
    * Opens ChangePreferences with "caller" set to 0 and finishes this screen, so Back does not
    * return to registration.
    */
   protected void openChangePreferences( )
   {
      Intent i = new Intent( );
      i.setClass( Registration.activity, ChangePreferences.class );
      i.putExtra( "caller", 0 );
      startActivity( i );
      finish( );
   }

   /**
    * Checks the permissions in a fixed order (accounts, storage, location) and stops at the first
    * one missing, which may show that permission's dialog. Only when all three are granted are the
    * accounts loaded. Because each result calls this again, the chain advances one permission per
    * round.
    */
   protected boolean runPermissionChecks( )
   {
      boolean ret = checkAccountsPermission( );
      if( ret )
      {
         ret = checkStoragePermission( );
      }
      if( ret )
      {
         ret = checkLocationPermission( );
      }
      if( ret )
      {
         loadGoogleAccounts( );
      }
      return ret;
   }

   /**
    * Routes results by request code: 0 from the confirmation screen, 1 from the firmware download,
    * 2 from the add-account settings screen and 570 from the account chooser. Codes not listed
    * fall through and show nothing.
    */
   @Override
   protected void onActivityResult( int requestCode, int resultCode, Intent data )
   {
      String md5Generated;

      switch( requestCode )
      {
         case 0:
         {
            // Inner codes other than those listed below are stored here but show no dialog.
            Registration.this.lastResultCode = resultCode;
            switch( resultCode )
            {
               // Result codes -1 and 111 both show the unsuccessful-registration dialog.
               case -1:
               {
                  this.unsuccessDialog.show( );
                  break;
               }
               case -2:
               {
                  this.connectionNoticeDialog.show( );
                  break;
               }
               // Result code 0 is the only path that activates the app. It stores the hash and
               // registration details, then chains into the firmware download under request code
               // 1.
               case 0:
               {
                  // Example: license "AB12" with macAddress "0a:ff" hashes the text "AB120A:FF"
                  // into 32 lowercase hex digits.
                  md5Generated = md5Hex( buildLicenseHashInput( ) );

                  Registration.preferencesEditor.putString( "md5Generated", md5Generated );
                  Registration.preferencesEditor.putBoolean( "activated", true );
                  Registration.preferencesEditor.putString( "registrationStatus", "registered" );
                  Registration.preferencesEditor.putString( "licensecode", licenseCode );
                  // The stored name, e-mail and account come from the layout helper's bound
                  // fields, not from the userName and userEmail read by validateInputs.
                  Registration.preferencesEditor.putString( "REGISTRATION_USER_NAME_SETTINGS_KEY",
                          AGIApplication.vmLocator.getLayoutHelper( ).confirmPassword.get( ) );
                  Registration.preferencesEditor.putString( "REGISTRATION_USER_EMAIL_SETTINGS_KEY",
                          AGIApplication.vmLocator.getLayoutHelper( ).email.get( ) );
                  Registration.preferencesEditor.putString( "REGISTRATION_GOOGLE_ACCOUNT_SETTINGS_KEY",
                          AGIApplication.vmLocator.getLayoutHelper( ).selectedAccount.get( ) );
                  Registration.preferencesEditor.putString( "REGISTRATION_MAC_ADDRESS_SETTINGS_KEY", getMacAddress3( ) );
                  Registration.preferencesEditor.putString( "REGISTRATION_ANDROID_ID_SETTINGS_KEY", getAndroidId( ) );
                  // apply writes in the background; the firmware result handler later uses commit
                  // on the same editor.
                  Registration.preferencesEditor.apply( );

                  registerConnectivityReceiver( );

                  Intent j = new Intent( );
                  j.setClass( Registration.activity, DownloadSSFirmware.class );
                  // Request code 1 routes the download's result to the firmware branch below.
                  startActivityForResult( j, 1 );
                  break;
               }
               case 1:
               {
                  this.canceledDialog.show( );
                  break;
               }
               // Codes 103 and 110 share serverErrorDialog and only swap its message before
               // showing it.
               case 103:
               {
                  this.serverErrorDialog.setMessage( getString( R.string.registration_no_available_installs ) );
                  this.serverErrorDialog.show( );
                  break;
               }
               case 110:
               {
                  this.serverErrorDialog.setMessage( getString( R.string.registration_server_error ) );
                  this.serverErrorDialog.show( );
                  break;
               }
               case 111:
               {
                  this.unsuccessDialog.show( );
                  break;
               }
            }
            break;
         }
         case 1:
         {
            this.firmwareResultCode = resultCode;
            // Only result code 100 counts as a successful download. Any other code records failure
            // and shows the dialog that still leads on to the preferences screen.
            if( resultCode == 100 )
            {
               Registration.preferencesEditor.putBoolean( "firmware_download", true );
               // The date comes from a static field of the download screen, read after that screen
               // has returned.
               Registration.preferencesEditor.putString( "FirmwareVersionDate", DownloadSSFirmware.latestVersionDate );
               Registration.preferencesEditor.commit( );
               successDialog.show( );
            }
            else
            {
               Registration.preferencesEditor.putBoolean( "firmware_download", false );
               Registration.preferencesEditor.commit( );
               firmwareFailureDialog.show( );
            }
            break;
         }

         case 2:
         case 570:
         {
            // The returned intent is read only on RESULT_OK, so a cancelled chooser or settings
            // screen leaves the selected account unchanged.
            if( resultCode == RESULT_OK )
            {
               String accountName = data.getStringExtra( AccountManager.KEY_ACCOUNT_NAME );
               AGIApplication.vmLocator.getLayoutHelper( ).selectedAccount.set( accountName );
            }

            // Re-running the chain reloads the account list once all permissions are held, so an
            // account just added shows up.
            runPermissionChecks( );
            break;
         }
      }
      super.onActivityResult( requestCode, resultCode, data );
   }

   @Override
   public void onBackPressed( )
   {
      // Back exits the whole app instead of returning to a previous screen.
      exitApp( );
   }

   /**
    * Each button that launches another screen sets j and requestCode; the shared launch at the end
    * uses them. Buttons that act directly return early, so j is never null at the launch.
    */
   @Override
   public void onClick( View view )
   {
      Intent j = null;
      int requestCode = -1;

      switch( view.getId( ) )
      {
         case R.id.register:
         {
            // A non-zero result moves focus to the empty field and shows the same notice dialog
            // for every case.
            int result = validateInputs( );
            switch( result )
            {
               case 0:
               {
                  break;
               }
               case 1:
               {
                  licenseCodeInput.requestFocus( );
                  this.noticeDialog.show( );
                  return;
               }
               case 2:
               {
                  userNameInput.requestFocus( );
                  this.noticeDialog.show( );
                  return;
               }
               case 3:
               {
                  userEmailInput.requestFocus( );
                  this.noticeDialog.show( );
                  return;
               }
               default:
                  return;
            }
            j = new Intent( );
            // setClass returns the same intent, so i and j are one object and the extra lands on
            // the launched intent.
            Intent i = j.setClass( this, RegistrationConfirmation.class );
            i.putExtra( "regStatus", "register" );
            requestCode = 0;
            break;
         }
         case R.id.button_add_account:
         {
            Intent intent;
            // Opens the system add-account screen limited to the listed account type. Request code
            // 2 sends its result to the same handler as the account chooser.
            intent = new Intent( Settings.ACTION_ADD_ACCOUNT );
            String[] array = new String[]
                    { "com.google" };
            intent.putExtra( Settings.EXTRA_ACCOUNT_TYPES, array );
            j = intent;
            requestCode = 2;
            break;
         }
         case R.id.privacy_policy_button:
         {
            openPrivacyPolicy( );
            return;
         }
         case R.id.cancel:
         {
            exitApp( );
            return;
         }
         default:
            return;
      }

      // Request code 0 marks a confirmation result and 2 marks an add-account result in
      // onActivityResult.
      startActivityForResult( j, requestCode );
   }

   /**
    * Order matters here. The binding and static views come first, then preferences and first-run
    * defaults, then the cleanup of old downloads and version parsing. An activated app jumps to
    * the main activity. Next the device identifiers are resolved, the dialogs and permission
    * launcher are built, and finally the permission chain starts.
    */
   @Override
   public void onCreate( Bundle savedInstanceState )
   {
      boolean firstRun;
      String md5Generated;
      String md5Received;
      int aux1 = 0;
      int aux2;
      int aux3;
      String major;
      String minor;
      String patch;

      super.onCreate( savedInstanceState );

      RegistrationFormBinding3 binding = DataBindingUtil.setContentView( this, R.layout.registration );

      SettingsHub vmLocator = AGIApplication.vmLocator;
      // When vmLocator is missing, the form is shown without a bound model and the problem is only
      // logged.
      if( vmLocator != null )
      {
         binding.setModel( vmLocator.getLayoutHelper( ) );
      }
      else
      {
         Logger.error( "AGIApplication.VMLocator == null" );
      }
      Registration.isVersion3 = false;
      Registration.isVersion4 = false;

      Registration.licenseCodeInput = binding.licenseCodeInput;
      Registration.userNameInput = binding.userNameInput;
      Registration.userEmailInput = binding.userEmailInput;

      // Must be set before the version lookup below, which reads the package manager through this
      // field.
      Registration.activity = this;
      Registration.appName = getString( R.string.app_name );
      Registration.unregisteredAppName = getString( R.string.app_name_unregistered );
      Registration.fullTitle = Registration.appName + " " + Registration.unregisteredAppName;
      setTitle( fullTitle );

      // Mode 0 is the private mode, so only this app can read the store.
      Registration.preferences = getSharedPreferences( "agi.app", 0 );
      Registration.preferencesEditor = preferences.edit( );

      // A missing key reads as true, so a fresh install writes the defaults once and sets firstRun
      // to false.
      firstRun = preferences.getBoolean( "firstRun", true );
      Logger.info( "firstRun: %b", Boolean.valueOf( firstRun ) );
      if( firstRun )
      {
         Registration.preferencesEditor.putBoolean( "firstRun", false );
         Registration.preferencesEditor.putBoolean( "changeLanguage", false );
         Registration.preferencesEditor.putBoolean( "automaticUpdateNotiWifi", false );
         Registration.preferencesEditor.putBoolean( "automaticUpdateNotiCellular", false );
         Registration.preferencesEditor.putBoolean( "firmwareUpdateNotiWifi", false );
         Registration.preferencesEditor.putBoolean( "firmwareUpdateNotiCellular", false );
         Registration.preferencesEditor.putBoolean( "measurementCompleteNoti", false );
         Registration.preferencesEditor.putBoolean( "realtimeDataPlots", true );
         Registration.preferencesEditor.putBoolean( "crsDataLogger", true );
         Registration.preferencesEditor.putBoolean( "automaticFirmwareDownload", false );
         Registration.preferencesEditor.putBoolean( "automaticStgFileGen", true );

         AGIApplication.vmLocator.getAnchorHelper( ).setMarineMode( false );

         // commit writes synchronously, so the defaults are on disk before anything reads them.
         Registration.preferencesEditor.commit( );
         Logger.info( "First run of the app" );
      }

      // delete previously downloaded apk files
      try
      {
         // Any failure in the cleanup, such as a missing directory, is caught and ignored; startup
         // continues.
         File dir = FileUtils.getExternalFilesDir2( Environment.DIRECTORY_DOWNLOADS );
         String[] children = dir.list( );
         for( int i = 0; i < children.length; ++i )
         {
            // Any file whose trimmed name contains brandName is deleted, whatever its extension.
            if( children[i].trim( ).contains( this.brandName ) )
            {
               new File( dir, children[i] ).delete( );
               Logger.info( "Deleted apk file %s", children[i] );
            }
         }
      }
      catch( Exception localException )
      {

      }

      // read the app version and detect its major version
      try
      {
         PackageManager manager = activity.getPackageManager( );
         PackageInfo info = manager.getPackageInfo( activity.getPackageName( ), 0 );
         Registration.versionName = info.versionName;
      }
      catch( PackageManager.NameNotFoundException e )
      {
         // Falls back to a resource string when the package cannot be found.
         Registration.versionName = activity.getString( R.string.version_not_found );
      }

      // Splits at the first and last dots. For example, "4.12.3" gives major "4", minor "12" and
      // patch "3", so isVersion4 becomes true.
      Registration.versionName = Registration.versionName.trim( );
      aux2 = Registration.versionName.indexOf( "." );
      aux3 = Registration.versionName.lastIndexOf( "." );

      major = Registration.versionName.substring( aux1, aux2 );
      minor = Registration.versionName.substring( aux2 + 1, aux3 );
      patch = Registration.versionName.substring( aux3 + 1, Registration.versionName.length( ) );

      int majorVersion = Integer.parseInt( major );
      int minorVersion = Integer.parseInt( minor );
      int patchLevel = Integer.parseInt( patch );

      if( majorVersion == 4 )
      {
         Registration.isVersion4 = true;
      }
      else if( majorVersion == 3 )
      {
         Registration.isVersion3 = true;
      }

      // Activation is read from this activity's own store, while the identifier restore below
      // reads the app-level preferences.
      boolean activated = preferences.getBoolean( "activated", false );
      if( activated )
      {
         md5Generated = preferences.getString( "md5Generated", "emptygen" );
         md5Received = preferences.getString( "md5Received", "emptyrec" );

         // The two defaults differ, so a missing hash on either side never counts as a match.
         if( md5Generated.compareTo( md5Received ) == 0 )
         {
            Logger.info( "Wifi capabilities enabled" );
            Registration.preferencesEditor.putBoolean( "wifiEnabled", true );
            Registration.preferencesEditor.commit( );
            Logger.info( "App previously registered" );
         }
         else
         {
            Logger.info( "Wifi capabilities not enabled" );
            Registration.preferencesEditor.putBoolean( "wifiEnabled", false );
            Registration.preferencesEditor.commit( );
            Logger.info( "App previously registered but the MD5 hashes don't match" );
         }

         // The receiver is registered before the main activity starts, whether or not the hashes
         // matched.
         registerConnectivityReceiver( );

         Intent i = new Intent( );
         i.setClass( this, AGIActivity.class );

         // finish does not stop this method, so the identifier and dialog setup below still runs
         // for this instance.
         finish( );
         startActivity( i );
      }

      // uses mac address of the device and android id to prevent the app from reset the values on each start up
      if( AGIApplication.instance.getAppPreferences( ).getBoolean( "activated", false ) )
      {
         // Restores the identifiers saved at registration so that later starts hash against the
         // same values; an empty default falls through to the fresh reads below.
         Registration.androidId = AGIApplication.instance.getAppPreferences( ).getString( "REGISTRATION_ANDROID_ID_SETTINGS_KEY",
                 "" );
         Registration.macAddress = AGIApplication.instance.getAppPreferences( ).getString( "REGISTRATION_MAC_ADDRESS_SETTINGS_KEY",
                 "" );
      }

      if( StringUtils2.isEmpty( Registration.androidId ) )
      {
         // When nothing was restored, the system ANDROID_ID is read instead.
         Registration.androidId = Settings.Secure.getString( getBaseContext( ).getContentResolver( ), Settings.Secure.ANDROID_ID );
      }

      if( StringUtils2.isEmpty( Registration.macAddress ) )
      {
         String android_id = Settings.Secure.getString( getApplicationContext( ).getContentResolver( ), Settings.Secure.ANDROID_ID );

         // The Wi-Fi address is used only when the system reports "unknown" as the ANDROID_ID. In
         // every other case that ID itself becomes macAddress.
         if( android_id.equalsIgnoreCase( "unknown" ) )
         {
            WifiManager manager = (WifiManager)getApplicationContext( ).getSystemService( Context.WIFI_SERVICE );

            // Without fine location permission the Wi-Fi address is not read, and onCreate returns
            // here.
            if( ContextCompat.checkSelfPermission( this, Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED )
            {
               return;
            }

            WifiInfo info = manager.getConnectionInfo( );
            Registration.macAddress = info.getMacAddress( );

            // A null or default address from WifiInfo falls back to scanning the network
            // interfaces.
            if( Registration.macAddress == null || Registration.macAddress.equals( "02:00:00:00:00:00" ) )
            {
               Registration.macAddress = readMacAddress( );
            }
         }
         else
         {
            Registration.macAddress = android_id;
         }
      }

      // Button index -3 is the neutral button; the success and account dialogs use -1 for positive
      // and -2 for negative.
      this.noticeDialog = new AlertDialog.Builder( this ).create( );
      this.noticeDialog.setIcon( R.drawable.icon );
      this.noticeDialog.setTitle( getString( R.string.registration_notice_title ) );
      this.noticeDialog.setMessage( getString( R.string.registration_notice_message ) );
      this.noticeDialog.setButton( -3, getString( R.string.ok ), new DialogInterface.OnClickListener( )
      {
         @Override
         public void onClick( DialogInterface dialog, int whichButton )
         {
            Registration.this.noticeDialog.dismiss( );
         }
      } );

      this.connectionNoticeDialog = new AlertDialog.Builder( this ).create( );
      this.connectionNoticeDialog.setIcon( R.drawable.icon );
      this.connectionNoticeDialog.setTitle( getString( R.string.connection_notice_title ) );
      this.connectionNoticeDialog.setMessage( getString( R.string.connection_notice_message ) );
      this.connectionNoticeDialog.setButton( -3, getString( R.string.ok ), new DialogInterface.OnClickListener( )
      {
         @Override
         public void onClick( DialogInterface dialog, int whichButton )
         {
            Registration.this.connectionNoticeDialog.dismiss( );
         }
      } );

      this.successDialog = new AlertDialog.Builder( this ).create( );
      this.successDialog.setIcon( R.drawable.icon );
      this.successDialog.setTitle( getString( R.string.success_registration_title ) );
      this.successDialog.setMessage( getString( R.string.success_registration_message ) );
      this.successDialog.setButton( -1, getString( R.string.ok ), new DialogInterface.OnClickListener( )
      {
         @Override
         public void onClick( DialogInterface dialog, int whichButton )
         {
            // Re-reads the stored hashes and sets wifiEnabled from whether activation is set and
            // they match; commit makes the flag durable before the next screen.
            boolean activated = Registration.preferences.getBoolean( "activated", false );

            String md5Generated = Registration.preferences.getString( "md5Generated", "emptygen" );
            String md5Received = Registration.preferences.getString( "md5Received", "emptyrec" );

            if( activated && md5Generated.compareTo( md5Received ) == 0 )
            {
               Logger.info( "Wifi capabilities enabled" );
               Registration.preferencesEditor.putBoolean( "wifiEnabled", true );
            }
            else
            {
               Logger.info( "Wifi capabilities not enabled" );
               Registration.preferencesEditor.putBoolean( "wifiEnabled", false );
            }

            Registration.preferencesEditor.commit( );
            Registration.this.successDialog.dismiss( );
            Registration.this.openChangePreferences( );
         }
      } );

      this.unsuccessDialog = new AlertDialog.Builder( this ).create( );
      this.unsuccessDialog.setIcon( R.drawable.icon );
      this.unsuccessDialog.setTitle( getString( R.string.unsuccess_registration_title ) );
      this.unsuccessDialog.setMessage( getString( R.string.unsuccess_registration_message ) );
      this.unsuccessDialog.setButton( -3, getString( R.string.ok ), new DialogInterface.OnClickListener( )
      {
         @Override
         public void onClick( DialogInterface dialog, int whichButton )
         {
            Registration.this.unsuccessDialog.dismiss( );
         }
      } );

      this.canceledDialog = new AlertDialog.Builder( this ).create( );
      this.canceledDialog.setIcon( R.drawable.icon );
      this.canceledDialog.setTitle( getString( R.string.registration_canceled_title ) );
      this.canceledDialog.setMessage( getString( R.string.registration_canceled_message ) );
      this.canceledDialog.setButton( -3, getString( R.string.ok ), new DialogInterface.OnClickListener( )
      {
         @Override
         public void onClick( DialogInterface dialog, int whichButton )
         {
            Registration.this.canceledDialog.dismiss( );
         }
      } );

      // Uses the success title with a firmware-failure message because registration itself
      // succeeded, and it continues to the preferences screen just as the success dialog does.
      this.firmwareFailureDialog = new AlertDialog.Builder( this ).create( );
      this.firmwareFailureDialog.setIcon( R.drawable.icon );
      this.firmwareFailureDialog.setTitle( getString( R.string.success_registration_title ) );
      this.firmwareFailureDialog.setMessage( getString( R.string.registration_success_firmware_failure_message ) );
      this.firmwareFailureDialog.setButton( -3, getString( R.string.ok ), new DialogInterface.OnClickListener( )
      {
         @Override
         public void onClick( DialogInterface dialog, int whichButton )
         {
            Registration.this.firmwareFailureDialog.dismiss( );
            Registration.this.openChangePreferences( );
         }
      } );

      this.serverErrorDialog = new AlertDialog.Builder( this ).create( );
      this.serverErrorDialog.setIcon( R.drawable.icon );
      this.serverErrorDialog.setTitle( getString( R.string.server_error_title ) );
      // This message is a starting value; onActivityResult replaces it for each server result code
      // before showing the dialog.
      this.serverErrorDialog.setMessage( getString( R.string.registration_no_available_installs ) );
      this.serverErrorDialog.setButton( -3, getString( R.string.ok ), new DialogInterface.OnClickListener( )
      {
         @Override
         public void onClick( DialogInterface dialog, int whichButton )
         {
            Registration.this.serverErrorDialog.dismiss( );
         }
      } );

      // Built only on API 23 and up, matching the check in loadGoogleAccounts.
      if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
      {
         this.googleAccountDialog = new AlertDialog.Builder( this ).create( );
         this.googleAccountDialog.setIcon( R.drawable.icon );
         this.googleAccountDialog.setCancelable( false );
         this.googleAccountDialog.setTitle( getString( R.string.permission_required_title ) );
         this.googleAccountDialog.setMessage( getString( R.string.google_account_choose_prompt ) );
         this.googleAccountDialog.setButton( -1, getString( R.string.ok ), (dialog, which ) ->
         {
            Registration.this.onGoogleAccountConfirmed( dialog, which );
         } );
         this.googleAccountDialog.setButton( -2, getString( R.string.exit ), (dialog, which ) ->
         {
            Registration.this.onGoogleAccountDeclined( dialog, which );
         } );
      }

      // registerForActivityResult has to be called before the activity reaches the started state,
      // which is why it is done here in onCreate. The callback only logs the outcome.
      this.permissionLauncher = registerForActivityResult( new ActivityResultContracts.RequestPermission( ),
              new ActivityResultCallback<Boolean>( )
              {
                 @Override
                 public void onActivityResult( final Boolean isGranted )
                 {
                    Logger.debug( "ActivityResultCallback.onActivityResult(): isGranted: %b", isGranted );
                    if( isGranted )
                    {
                    }
                 }
              } );

      // The first missing permission shows its dialog now, and each later result moves the chain
      // forward.
      runPermissionChecks( );
   }

   @Override
   public boolean onOptionsItemSelected( MenuItem item )
   {
      // Home finishes only this screen, unlike Back and Cancel, which end the app; the item is
      // still passed to super.
      if( item.getItemId( ) == android.R.id.home )
      {
         Registration.this.finish( );
      }
      return super.onOptionsItemSelected( item );
   }

   /**
    * Logs each permission with its outcome, then re-enters the permission chain so the next
    * missing permission is asked for, or the accounts are loaded.
    */
   @Override
   public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
   {
      Logger.debug( "onRequestPermissionsResult(): requestCode: %d", Integer.valueOf( requestCode ) );
      super.onRequestPermissionsResult( requestCode, permissions, grantResults );
      // grantResults is read at the same index as permissions, so the two arrays are treated as
      // parallel.
      for( int i = 0; i < permissions.length; ++i )
      {
         Logger.debug( "onRequestPermissionsResult(): permissions: %s, grantResults: %s",
                 permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED ? "PERMISSION_GRANTED" : "PERMISSION_DENIED" );
      }
      runPermissionChecks( );
   }

   /**
    * Returns true only when GET_ACCOUNTS is granted. Otherwise it may show a non-cancelable dialog
    * whose OK requests the permission and whose Exit ends the app, and it returns false either
    * way.
    */
   protected boolean checkAccountsPermission( )
   {
      Logger.logEntry( );

      boolean ret;
      if( ContextCompat.checkSelfPermission( this, Manifest.permission.GET_ACCOUNTS ) == PackageManager.PERMISSION_GRANTED )
      {
         ret = true;
      }
      else
      {
         ret = false;
      }

      if( !ret )
      {
         boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.GET_ACCOUNTS );
         Logger.debug( "mPromptedForPermissionsAccounts: %b, shouldShowRequestPermissionRationale: %b",
                 this.promptedForAccounts, shouldShowRequestPermissionRationale );
         // The first time, the dialog always shows. After that it shows again only while the
         // system says a rationale should be shown; otherwise the method returns false silently.
         if( !this.promptedForAccounts || shouldShowRequestPermissionRationale )
         {
            this.permissionDialog = new AlertDialog.Builder( this ).create( );
            this.permissionDialog.setIcon( R.drawable.icon );
            this.permissionDialog.setCancelable( false );
            this.permissionDialog.setTitle( getString( R.string.permission_required_title ) );
            this.permissionDialog.setMessage( getString( R.string.contact_permissions_required ) );
            this.permissionDialog.setButton( -1, getString( R.string.ok ), ( dialog, which ) ->
            {
               onAccountsPermissionConfirmed( dialog, which );
            } );
            this.permissionDialog.setButton( -2, getString( R.string.exit ), ( dialog, which ) ->
            {
               onAccountsPermissionDeclined( dialog, which );
            } );
            // The flag is set before show, so a re-entrant check during this same prompt does not
            // build a second dialog.
            promptedForAccounts = true;
            this.permissionDialog.show( );
         }
      }

      return ret;
   }

   /**
    * Same pattern as the accounts check, applied to ACCESS_FINE_LOCATION with its own prompted
    * flag and message.
    */
   protected boolean checkLocationPermission( )
   {
      Logger.logEntry( );

      boolean ret;
      if( ContextCompat.checkSelfPermission( this, Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED )
      {
         ret = true;
      }
      else
      {
         ret = false;
      }

      if( !ret )
      {
         boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.ACCESS_FINE_LOCATION );
         Logger.debug( "mPromptedForPermissionsLocationFine: %b, shouldShowRequestPermissionRationale: %b",
                 this.promptedForLocation, shouldShowRequestPermissionRationale );
         if( !this.promptedForLocation || shouldShowRequestPermissionRationale )
         {
            this.permissionDialog = new AlertDialog.Builder( this ).create( );
            this.permissionDialog.setIcon( R.drawable.icon );
            this.permissionDialog.setCancelable( false );
            this.permissionDialog.setTitle( getString( R.string.permission_required_title ) );
            this.permissionDialog.setMessage( getString( R.string.location_permissions_required ) );
            this.permissionDialog.setButton( -1, getString( R.string.ok ), ( dialog, which ) ->
            {
               onLocationPermissionConfirmed( dialog, which );
            } );
            this.permissionDialog.setButton( -2, getString( R.string.exit ), ( dialog, which ) ->
            {
               onLocationPermissionDeclined( dialog, which );
            } );
            this.promptedForLocation = true;
            this.permissionDialog.show( );
         }
      }

      return ret;
   }

   /**
    * Same pattern as the accounts check, applied to WRITE_EXTERNAL_STORAGE with its own prompted
    * flag and message.
    */
   protected boolean checkStoragePermission( )
   {
      Logger.logEntry( );

      boolean ret = false;
      if( ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED )
      {
         ret = true;
      }
      else
      {
         ret = false;
      }

      if( !ret )
      {
         boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.WRITE_EXTERNAL_STORAGE );
         Logger.debug( "mPromptedForPermissionsStorage: %b, shouldShowRequestPermissionRationale: %b",
                 this.promptedForStorage, shouldShowRequestPermissionRationale );
         if( !this.promptedForStorage || shouldShowRequestPermissionRationale )
         {
            this.permissionDialog = new AlertDialog.Builder( this ).create( );
            this.permissionDialog.setIcon( R.drawable.icon );
            this.permissionDialog.setCancelable( false );
            this.permissionDialog.setTitle( getString( R.string.permission_required_title ) );
            this.permissionDialog.setMessage( getString( R.string.file_permissions_required ) );
            this.permissionDialog.setButton( -1, getString( R.string.ok ), ( dialog, which ) ->
            {
               onStoragePermissionConfirmed( dialog, which );
            } );
            this.permissionDialog.setButton( -2, getString( R.string.exit ), ( dialog, which ) ->
            {
               onStoragePermissionDeclined( dialog, which );
            } );
            this.promptedForStorage = true;
            this.permissionDialog.show( );
         }
      }

      return ret;
   }

   /**
    * finishAndRemoveTask needs API 21, hence the annotation. System.exit then ends the process, so
    * nothing after this call runs.
    */
   @TargetApi( 21 )
   protected void exitApp( )
   {
      Logger.logEntry( );
      finishAndRemoveTask( );
      System.exit( 0 );
   }

   /**
    * Publishes the device's accounts of the listed type to the layout helper as a mutable list.
    * When there are none on API 23 and up, it shows the dialog that opens the account chooser.
    */
   protected void loadGoogleAccounts( )
   {
      Logger.info( "getGoogleAccounts()" );

      AccountManager manager = AccountManager.get( this );
      Account[] accounts = manager.getAccountsByType( "com.google" );
      List<Account> googleAccounts = new ArrayList<Account>( Arrays.asList( accounts ) );
      AGIApplication.vmLocator.getLayoutHelper( ).accounts.set( googleAccounts );
      if( googleAccounts.size( ) == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
      {
         this.googleAccountDialog.show( );
      }
   }

   /**
    * Hashes the text with MD5 and returns the digest as lowercase hex, two digits per byte, so 16
    * bytes become 32 characters.
    */
   protected String md5Hex( String message )
   {
      MessageDigest md = null;
      try
      {
         md = MessageDigest.getInstance( "MD5" );
      }
      catch( NoSuchAlgorithmException e )
      {
         Logger.error( "Exception while encrypting to md5" );
      }
      // getBytes uses the platform default charset, so the same text hashes to the same digest
      // only under the same charset.
      byte[] data = message.getBytes( );
      md.update( data, 0, data.length );
      byte[] hash = md.digest( );

      StringBuffer hexString = new StringBuffer( );
      for( int i = 0; i < hash.length; i++ )
      {
         // Masking with 0xFF turns a negative byte into 0 to 255. For example, -1 gives "ff",
         // while 5 gives "5", which the next step pads to "05".
         String h = Integer.toHexString( 0xFF & hash[i] );
         if( h.length( ) == 1 )
         {
            hexString.append( '0' );
         }
         hexString.append( h );
      }
      return hexString.toString( );
   }
}
