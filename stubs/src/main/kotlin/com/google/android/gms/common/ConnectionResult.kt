// Stand-in for Google Play services' ConnectionResult (com.google.android.gms:play-services-base, not served here).
package com.google.android.gms.common

/** Status codes of the Play services checks. */
class ConnectionResult {
    companion object {
        const val SUCCESS = 0
    }
}
