/*
 * Defines the two queries the base detail view model runs for an event. Multimedia rows include
 * author, type and item id, sorted ascending by ordinary. The item query selects everything for
 * the item plus its start and end dates, restricted to one id.
 */
package pl.norririo.treespot.application_basic.screen.event.detail

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.treespot_framework.converters.ItemConverter
import pl.norririo.framework.treespot_framework.entities.Item
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

class EventDetailViewModel : AbstractItemDetailViewModel<Item>(ItemRepository(ItemConverter())) {

    override val multimediaSqlBuilder: MultimediaSqlBuilder = MultimediaSqlBuilder()
            .withAuthor()
            .withType()
            .withItemId()
            .sortByOrdinary { SortOption.ASC(it) }

    /**
     * The date columns added here are what EventDetailFragment reads as dateStart and dateEnd;
     * without them its date label would have nothing to show.
     */
    override fun createSqlById(itemId: Int): RawSql {
        return ItemSqlBuilder()
                .withAllForItem()
                .withDateStart()
                .withDateEnd()
                .filterById { FilterOption.EQ(it, itemId) }
                .buildSql()
    }
}
