package pl.norririo.framework.treespot_framework.mapHelpers.selectors

import android.os.Bundle
import android.os.Parcelable
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/**
 * Hands a map screen, through its arguments, the POIs to show along a selected trip: either a
 * query for [load] to run, or the items themselves for [put].
 */
interface TripSelectorPoiLoader<P : AbstractSimpleItem> : Parcelable {
    fun loadPois(load: (RawSql) -> Unit, put: (List<P>) -> Unit)
}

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
