package pl.norririo.library.location_provider_library.location

/**
 * The last state that a [LocationProvider] gave, for readers that do not observe it.
 */
object LastLocation {

    @Volatile
    var lastUserLocation: LocationState = LocationState.Disabled
        internal set
}
