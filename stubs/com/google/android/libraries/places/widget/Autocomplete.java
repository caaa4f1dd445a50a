/*
 * Stand-in for the Places SDK's Autocomplete (com.google.android.libraries.places can't be had
 * here): builds the intent of the stand-in search screen and reads the place and status it hands
 * back.
 */
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {

    static final String EXTRA_NAME = "places/name";
    static final String EXTRA_LATITUDE = "places/latitude";
    static final String EXTRA_LONGITUDE = "places/longitude";
    static final String EXTRA_STATUS = "places/status";

    private Autocomplete() {
    }

    /** The place in a result intent of the search screen, or null if it holds none. */
    public static Place getPlaceFromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_LATITUDE)) {
            return null;
        }
        return new Place(intent.getStringExtra(EXTRA_NAME),
                new LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0.0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0.0)));
    }

    /** The status in a result intent of the search screen; cancelled when it holds none. */
    public static Status getStatusFromIntent(Intent intent) {
        Status status = intent != null ? intent.getParcelableExtra(EXTRA_STATUS) : null;
        return status != null ? status : Status.RESULT_CANCELED;
    }

    /** The stand-in screen has one look and hands back the name and position whatever the fields. */
    public static final class IntentBuilder {

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class);
        }
    }
}
