/*
 * Shows a help screen whose title and body are string resources named by the intent extras,
 * rendering the body as HTML with list support and making it scroll.
 */
package agi.views.activities;

import agi.framework.views.ListTagHandler;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.agi.app.base.R;

public class HelpActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        Intent intent = getIntent();
        // A missing extra falls back to the help_missing_resource string, so the screen never gets
        // an invalid resource id.
        int titleId = intent.getIntExtra("title_res_id", R.string.help_missing_resource);
        int bodyId = intent.getIntExtra("body_res_id", R.string.help_missing_resource);

        TextView title = (TextView) findViewById(R.id.help_title);
        title.setText(getText(titleId));

        TextView body = (TextView) findViewById(R.id.help_body);
        // The movement method lets the body scroll inside its own TextView when the text is longer
        // than the view.
        body.setMovementMethod(new ScrollingMovementMethod());
        String bodyText = getText(bodyId).toString();
        Spanned spannedText;
        // Both branches use the same list tag handler. Older API levels use the overload without
        // a flags argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spannedText = Html.fromHtml(bodyText, 0, null, new ListTagHandler());
        } else {
            spannedText = Html.fromHtml(bodyText, null, new ListTagHandler());
        }
        body.setText(spannedText);
    }
}
