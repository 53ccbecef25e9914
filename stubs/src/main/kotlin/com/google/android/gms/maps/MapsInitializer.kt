// Stand-in for Google Play services' maps MapsInitializer (com.google.android.gms:play-services-maps, not served here).
package com.google.android.gms.maps

import android.content.Context
import com.google.android.gms.common.GoogleApiAvailability

object MapsInitializer {

    /** Readies the maps stand-in; answers the Play services status code of the availability check. */
    @JvmStatic
    fun initialize(context: Context): Int = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
}
