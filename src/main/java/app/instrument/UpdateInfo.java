package app.instrument;

import agi.framework.app.AGIApplication;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The version history shown on the app-update screen, one version a line: the installed version
 * until the update check sets the server's list.
 */
public class UpdateInfo {

	public static String versionHistory = installedVersion();

	/** Lines of versionHistory, so the field shows all of it. */
	public static int lineCount = versionHistory.split("\n").length;

	static String installedVersion() {
		try {
			PackageInfo info = AGIApplication.instance.getPackageManager().getPackageInfo(AGIApplication.instance.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
