// Stand-in for the Places SDK's AutocompleteSessionToken (only the member the app calls), used
// because the real Places SDK is not served by any package registry. Sessions only matter for
// Google's billing, so the token carries nothing.
package com.google.android.libraries.places.api.model;

public final class AutocompleteSessionToken {
    private AutocompleteSessionToken() {
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }
}
