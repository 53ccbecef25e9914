package pl.norririo.library.location_provider_library.extensions

import pl.norririo.library.location_provider_library.location.LocationState

/**
 * Two fixes at the same latitude and longitude, or two equal states without a fix.
 */
fun isTheSameLocation(first: LocationState, second: LocationState): Boolean =
    if (first is LocationState.Success && second is LocationState.Success) {
        first.location.latitude == second.location.latitude &&
            first.location.longitude == second.location.longitude
    } else {
        first == second
    }
