package pl.norririo.library.location_provider_library.location

import android.location.Location

/**
 * What is known of the user's location.
 */
sealed class LocationState {

    class Success(val location: Location) : LocationState()

    /**
     * No location: the permission is refused or no location provider is on.
     */
    object Disabled : LocationState()
}
