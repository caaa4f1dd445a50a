package ipc;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class PendingIntentFlags {

    /**
     * Holds either the mutable bit or zero, so it can be OR-ed into flags on any API level.
     */
    public static final int mutableFlag;

    static {
        // Starts as FLAG_MUTABLE and is cleared to zero by the checks below.
        int PendingIntentFlagMutable = PendingIntent.FLAG_MUTABLE;
        // The flag is kept on Android 12 and up, and on Android 11 builds whose codename is a
        // single letter from S to Z; everywhere else it is zero.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Build.VERSION.CODENAME.length() != 1 ||
                        Build.VERSION.CODENAME.charAt(0) < 'S' ||
                        Build.VERSION.CODENAME.charAt(0) > 'Z') {
                    PendingIntentFlagMutable = 0;
                }
            } else {
                PendingIntentFlagMutable = 0;
            }
        }

        mutableFlag = PendingIntentFlagMutable;
    }

    /**
     * The flags go through unchanged; callers add mutableFlag themselves.
     */
    public static PendingIntent getActivityPendingIntent(final Context context, final int requestCode, final Intent intent, final int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
}
