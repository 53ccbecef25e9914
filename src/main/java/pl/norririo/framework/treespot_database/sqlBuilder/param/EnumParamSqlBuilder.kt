/*
 * Builds item_param queries for params with named values. withName adds the translated label of
 * each stored value. The other methods add raw columns or filter by item and by param.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.param

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.ColumnFilter
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

/**
 * Item params whose value is one of the param's named values.
 */
class EnumParamSqlBuilder : BaseSqlBuilder() {

    /** The value's name in the current language. */
    fun withName() = apply {
        columns.add("param_enum_translation.name")
        // The join matches on param id and is then narrowed, in the join condition, to the row
        // whose value equals the stored value in the current language. A value with no translation
        // drops its param row.
        joins.add(InnerJoin("param_enum_translation", "item_param.param_id", "param_enum_translation.param_id",
                Where.SimpleWhere("param_enum_translation.value = item_param.value AND param_enum_translation.lang = ?", language)))
    }

    fun withParamId() = apply { columns.add("item_param.param_id") }

    fun withValue() = apply { columns.add("item_param.value") }

    fun filterByItemId(func: ColumnFilter.(String) -> Any) = apply { filter("item_param.item_id", func) }

    fun filterByParamId(func: ColumnFilter.(String) -> Any) = apply { filter("item_param.param_id", func) }

    override fun getTableName(): String = "item_param"

    override fun idColumn(): String = "item_param.id"
}
