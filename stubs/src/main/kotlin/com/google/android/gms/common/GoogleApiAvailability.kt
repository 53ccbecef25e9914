// Stand-in for Google Play services' GoogleApiAvailability (com.google.android.gms:play-services-base, not served
// here). Play services is a host app that does not exist on this machine; these stand-ins are the service, so the
// check answers that it is there.
package com.google.android.gms.common

import android.content.Context

class GoogleApiAvailability private constructor() {

    /** The stand-in service is part of the process, so it is always available and up to date. */
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS

    companion object {
        private val instance = GoogleApiAvailability()

        @JvmStatic
        fun getInstance(): GoogleApiAvailability = instance
    }
}
