package pl.norririo.framework.treespot_framework.mapHelpers.selectors

import android.os.Bundle
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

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
