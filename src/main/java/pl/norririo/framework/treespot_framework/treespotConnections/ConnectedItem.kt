package pl.norririo.framework.treespot_framework.treespotConnections

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder

/**
 * Items shown with another item (item_connection rows), each kind with the query that finds them
 * for that item's id.
 */
sealed class ConnectedItem {

    abstract fun getSqlBuilder(itemId: Int): ItemSqlBuilder

    /** The place an event is held at. */
    object PlaceOfEvent : ConnectedItem() {
        override fun getSqlBuilder(itemId: Int) = ItemSqlBuilder().withSimple().filterByConnectingItemId { equal(itemId) }
    }

    /** The trips that pass an item. */
    object TripsOnItem : ConnectedItem() {
        override fun getSqlBuilder(itemId: Int) =
                ItemSqlBuilder().withSimple().withTripAttributes().filterByConnectedItemId { equal(itemId) }
    }

    /** The places on a trip. */
    object PlacesOnTrip : ConnectedItem() {
        override fun getSqlBuilder(itemId: Int) = ItemSqlBuilder().withSimple().filterByConnectingItemId { equal(itemId) }
    }
}
