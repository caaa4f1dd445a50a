/*
 * Stand-in for the Places SDK's search screen (com.google.android.libraries.places can't be had
 * here, and it would search online): a plain screen where the user types a place as coordinates,
 * "latitude, longitude" in degrees. OK hands back a Place at that position, named by the text
 * typed; Cancel or Back hands back nothing.
 */
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class AutocompleteActivity extends Activity {

    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        input = new EditText(this);
        input.setHint("latitude, longitude");
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT);

        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> onOk());

        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED, new Intent().putExtra(Autocomplete.EXTRA_STATUS, Status.RESULT_CANCELED));
            finish();
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(input);
        layout.addView(ok);
        layout.addView(cancel);
        setContentView(layout);
    }

    private void onOk() {
        String text = input.getText().toString().trim();
        String[] parts = text.split("[,;\\s]+");
        double latitude;
        double longitude;
        try {
            if (parts.length != 2) {
                throw new NumberFormatException(text);
            }
            latitude = Double.parseDouble(parts[0]);
            longitude = Double.parseDouble(parts[1]);
        } catch (NumberFormatException ex) {
            input.setError("latitude, longitude");
            return;
        }
        if (Math.abs(latitude) > 90.0 || Math.abs(longitude) > 180.0) {
            input.setError("latitude, longitude");
            return;
        }
        // The SDK's screen hands back a place found by an online search, with its own name. This
        // stub names the place by the text typed and places it at the parsed coordinates.
        Intent data = new Intent()
                .putExtra(Autocomplete.EXTRA_NAME, text)
                .putExtra(Autocomplete.EXTRA_LATITUDE, latitude)
                .putExtra(Autocomplete.EXTRA_LONGITUDE, longitude)
                .putExtra(Autocomplete.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS, text));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent().putExtra(Autocomplete.EXTRA_STATUS, Status.RESULT_CANCELED));
        super.onBackPressed();
    }
}
