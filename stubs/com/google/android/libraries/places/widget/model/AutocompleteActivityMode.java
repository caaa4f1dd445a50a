/*
 * Stand-in for the Places SDK's AutocompleteActivityMode (com.google.android.libraries.places
 * can't be had here): how the search screen is shown.
 */
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    FULLSCREEN,
    OVERLAY
}
