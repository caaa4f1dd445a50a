/*
 * Starts the resolution intent given at construction when the view is clicked, using the context
 * given with it.
 */
package app.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

/**
 * Starts the intent that resolves the Play services error shown by LifecycleHost's error view.
 */
final class ResolutionClickListener implements View.OnClickListener {

    private final Context context;
    private final Intent resolutionIntent;

    ResolutionClickListener(Context context, Intent resolutionIntent) {
        this.context = context;
        this.resolutionIntent = resolutionIntent;
    }

    @Override
    public void onClick(View view) {
        try {
            // When no activity can handle the intent, the exception is caught and logged under the
            // LifecycleHost tag, so the click does nothing instead of crashing.
            context.startActivity(resolutionIntent);
        } catch (ActivityNotFoundException e) {
            Log.e("LifecycleHost", "Failed to start resolution intent", e);
        }
    }
}
