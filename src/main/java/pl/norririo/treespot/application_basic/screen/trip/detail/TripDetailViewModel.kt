/*
 * Ties the generic trip detail view model to SimpleItem. It is given a trip repository and an item
 * repository, plus a multimedia query builder set with item id and author.
 */
package pl.norririo.treespot.application_basic.screen.trip.detail

import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.treespot_framework.converters.SimpleItemConverter
import pl.norririo.framework.treespot_framework.converters.TripConverter
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail.AbstractTripDetailViewModel
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.repository.ItemRepository

class TripDetailViewModel : AbstractTripDetailViewModel<SimpleItem>(ItemRepository(TripConverter()), ItemRepository(SimpleItemConverter())) {
    override val multimediaSqlBuilder: MultimediaSqlBuilder = MultimediaSqlBuilder().withItemId().withAuthor()
    /**
     * A separate repository instance, built with the same converter as the second constructor
     * argument.
     */
    val placesInTripRepository: ItemRepository<SimpleItem> = ItemRepository(SimpleItemConverter())
}
