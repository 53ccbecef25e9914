/*
 * Builds plain item_param queries that select the item id and the raw value, filtered by item or
 * by param, with no join or translation.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.param

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.ColumnFilter

/**
 * Item params with their values as stored.
 */
class StringParamSqlBuilder : BaseSqlBuilder() {

    fun withItemId() = apply { columns.add("item_param.item_id") }

    fun withValue() = apply { columns.add("item_param.value") }

    /**
     * Combine this with filterByParamId to pick one param of one item.
     */
    fun filterByItemId(func: ColumnFilter.(String) -> Any) = apply { filter("item_param.item_id", func) }

    fun filterByParamId(func: ColumnFilter.(String) -> Any) = apply { filter("item_param.param_id", func) }

    override fun getTableName(): String = "item_param"

    override fun idColumn(): String = "item_param.id"
}
