// Stand-in for the Places SDK's LocationRestriction (the type the app passes around), used because
// the real Places SDK is not served by any package registry.
package com.google.android.libraries.places.api.model;

public interface LocationRestriction {
}
