package pl.norririo.framework.treespot_framework.defaultScreenImplementation.list

import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * A list of items that the screen's tasks load (ItemListTaskFactory): its query, [itemSqlBuilder],
 * narrowed to a type or a category.
 */
abstract class AbstractSimpleItemListFragment<T : AbstractSimpleItem> : ArgumentProcessorFragment() {

    abstract var itemSqlBuilder: ItemSqlBuilder

    /**
     * Shows the items of [builder], which becomes the list's query.
     */
    abstract fun loadItems(builder: ItemSqlBuilder)

    fun loadByCategoryType(type: CategoryType) =
        loadItems(itemSqlBuilder.filterByType { FilterOption.EQ(it, type) })

    fun loadByCategoryId(categoryId: Int) =
        loadItems(itemSqlBuilder.filterByMainCategoryId { FilterOption.EQ(it, categoryId) })

    fun loadByCategoryIds(categoryIds: List<Int>) =
        loadItems(itemSqlBuilder.filterByMainCategoryId { FilterOption.IN(it, categoryIds) })
}
