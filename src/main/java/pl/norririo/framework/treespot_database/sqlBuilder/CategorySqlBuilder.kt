/*
 * Builds category queries on BaseSqlBuilder. Each with- method adds a column, each filter- method
 * adds a condition, and some also add a join. Every method returns the builder, so calls chain.
 */
package pl.norririo.framework.treespot_database.sqlBuilder

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.ColumnFilter
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

class CategorySqlBuilder : BaseSqlBuilder() {

    fun withName() = apply {
        columns.add("category_translation.name")
        // The inner join drops categories that have no translation in the current language.
        joins.add(InnerJoin("category_translation", "category.id", "category_translation.category_id",
                Where.SimpleWhere("category_translation.lang = ?", language)))
    }

    fun withParentId() = apply { columns.add("category.parent_id") }

    fun withType() = apply { columns.add("category.type") }

    /**
     * func receives the column name and builds the condition on it through ColumnFilter.
     */
    fun filterByParentId(func: ColumnFilter.(String) -> Any) = apply { filter("category.parent_id", func) }

    fun filterByType(func: ColumnFilter.(String) -> Any) = apply { filter("category.type", func) }

    /** The categories of an item. */
    fun filterByItemId(func: ColumnFilter.(String) -> Any) = apply {
        // Only categories linked to an item that passes func remain, and a category linked to
        // several passing items can appear once per link.
        joins.add(InnerJoin("item_category", "category.id", "item_category.category_id"))
        filter("item_category.item_id", func)
    }

    override fun getTableName(): String = "category"

    override fun idColumn(): String = "category.id"
}
