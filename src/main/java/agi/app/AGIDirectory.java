/*
 * Shows the static contacts layout, titled by the activated flag, and closes on the back key or
 * the action bar home button.
 */
package agi.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.agi.app.base.R;

public class AGIDirectory extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.agi_contacts);

        // the title depends on whether the app is activated
        setTitle(Registration.preferences.getBoolean("activated", false) ? Registration.appName : Registration.fullTitle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the framework's default back handling does not run.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // Home finishes the activity but still passes the item to the superclass.
            case android.R.id.home:
                this.finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
