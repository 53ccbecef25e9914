/*
 * Supplies the item detail screen with an Item repository, a fixed multimedia query, and a second
 * repository that converts rows with SimpleTripConverter.
 */
package pl.norririo.treespot.application_basic.screen.place.viewModel

import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.treespot_framework.converters.ItemConverter
import pl.norririo.framework.treespot_framework.converters.SimpleTripConverter
import pl.norririo.framework.treespot_framework.entities.Item
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.library.sqlbuilder.sorter.SortOption

/**
 * A place with its multimedia in gallery order, and the trips that pass it.
 */
class ItemDetailViewModel : AbstractItemDetailViewModel<Item>(ItemRepository(ItemConverter())) {

    /**
     * Configured once, when the view model is created; the sort lambda wraps its argument in
     * SortOption.ASC, so multimedia comes in ascending order.
     */
    override val multimediaSqlBuilder: MultimediaSqlBuilder = MultimediaSqlBuilder()
            .withType()
            .withItemId()
            .sortByOrdinary { SortOption.ASC(it) }

    /**
     * A separate repository from the detail one, as it converts rows to SimpleTrip instead of
     * Item.
     */
    val tripsInItemRepository: ItemRepository<SimpleTrip> = ItemRepository(SimpleTripConverter())
}
