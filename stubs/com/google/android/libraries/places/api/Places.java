/*
 * Stand-in for the Places SDK's Places (com.google.android.libraries.places; the served 6.x
 * releases no longer hold the Autocomplete widget the app uses): remembers that it was set up.
 * The stand-in searches nothing online, so the API key is kept but not used.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private static String apiKey;

    private Places() {
    }

    public static synchronized void initialize(Context context, String key) {
        apiKey = key;
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }
}
