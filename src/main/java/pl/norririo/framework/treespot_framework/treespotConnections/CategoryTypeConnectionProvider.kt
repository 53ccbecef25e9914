package pl.norririo.framework.treespot_framework.treespotConnections

import pl.norririo.framework.core_treespot_framework.types.CategoryType

/**
 * Which connected items a detail screen of each kind of item shows.
 */
object CategoryTypeConnectionProvider {

    fun getConnectedItems(type: CategoryType): List<ConnectedItem> = when (type) {
        CategoryType.PLACE -> listOf(ConnectedItem.TripsOnItem)
        CategoryType.TRIP -> listOf(ConnectedItem.PlacesOnTrip)
        CategoryType.EVENT -> listOf(ConnectedItem.PlaceOfEvent)
        CategoryType.ARTICLE -> emptyList()
    }
}
