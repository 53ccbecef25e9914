package pl.norririo.framework.treespot_framework.mapHelpers.selectors

import android.os.Bundle
import android.os.Parcelable
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

/**
 * Hands a map screen, through its arguments, the trip to select with its segments; TripSelector
 * calls it off the main thread.
 */
interface TripSelectorLoader<T : AbstractSimpleItem> : Parcelable {
    fun loadTrip(): Pair<T, List<MapSegment>>
}

/**
 * Returns the same bundle for chaining. The key must match getTripSelectorLoader.
 */
fun Bundle.putTripSelectorLoader(loader: TripSelectorLoader<*>) = also { bundle ->
    bundle.putParcelable("trip_selector", loader)
}

/**
 * Returns null when the key is absent. T is not checked against the stored loader.
 */
fun <T : AbstractSimpleItem> Bundle.getTripSelectorLoader(): TripSelectorLoader<T>? {
    return this.getParcelable("trip_selector")
}
