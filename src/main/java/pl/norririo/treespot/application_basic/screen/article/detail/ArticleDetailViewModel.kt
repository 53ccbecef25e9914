/*
 * Loads Item entities through an ItemRepository with a plain ItemConverter, and queries multimedia
 * by type and item id, ascending via sortByOrdinary.
 */
package pl.norririo.treespot.application_basic.screen.article.detail

import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.treespot_framework.converters.ItemConverter
import pl.norririo.framework.treespot_framework.entities.Item
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.library.sqlbuilder.sorter.SortOption

class ArticleDetailViewModel : AbstractItemDetailViewModel<Item>(
    ItemRepository<Item>(
        ItemConverter()
    )
) {
    override val multimediaSqlBuilder = MultimediaSqlBuilder()
        .withType()
        .withItemId()
        .sortByOrdinary { SortOption.ASC(it) }
}
