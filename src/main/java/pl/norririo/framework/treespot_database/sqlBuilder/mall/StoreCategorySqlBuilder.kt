/*
 * Builds store category queries. withAll selects the translated title, the parent, the background,
 * the logo and the sequence. It joins only the translations in the builder's current language and
 * sorts by sequence, ascending. filterByParentId narrows the rows to the given parent.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.mall

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.framework.treespot_database.tables.mallTable.StoreCategoryTable
import pl.norririo.library.sqlbuilder.filter.Options.ColumnFilter
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

/**
 * Store categories in their order (sequence).
 */
class StoreCategorySqlBuilder : BaseSqlBuilder() {

    fun withAll() = apply {
        columns.add(StoreCategoryTable.Translation.TITLE)
        columns.addAll(listOf("store_category.parent_id", "store_category.background_id", "store_category.logo", "store_category.sequence"))
        // This is an inner join, so a category with no translation row in the current language
        // drops out of the result rather than showing a null title.
        joins.add(InnerJoin("store_category_translation", "store_category.id", "store_category_translation.store_category_id",
                Where.SimpleWhere("store_category_translation.lang = ?", language)))
        sort("store_category.sequence") { ascending() }
    }

    fun filterByParentId(func: ColumnFilter.(String) -> Any) = apply { filter("store_category.parent_id", func) }

    override fun getTableName(): String = "store_category"

    override fun idColumn(): String = "store_category.id"
}
