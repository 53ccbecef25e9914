package pl.norririo.framework.treespot_framework.mapHelpers.selectors

import android.os.Bundle
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

/**
 * Uses its own key, so it can share a bundle with a trip loader.
 */
fun Bundle.putTripSelectorPoiLoader(loader: TripSelectorPoiLoader<*>) = also { bundle ->
    bundle.putParcelable("trip_selector_poi", loader)
}

/**
 * Returns null when the key is absent. T is not checked against the stored loader.
 */
fun <T : AbstractSimpleItem> Bundle.getTripSelectorPoiLoader(): TripSelectorPoiLoader<T>? {
    return this.getParcelable("trip_selector_poi")
}
