package pl.norririo.framework.treespot_framework.staticFactories

import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * Items whose category is one of [categoryIds]; with none picked, items of any category (the
 * filter still replaces an earlier one on the column).
 */
fun fromCategoryIdsInItem(categoryIds: List<Int>): FilterOption =
    if (categoryIds.isEmpty()) FilterOption.NEQ(CATEGORY_COLUMN, -1)
    else FilterOption.IN(CATEGORY_COLUMN, categoryIds)

private const val CATEGORY_COLUMN = "item.category_id"
