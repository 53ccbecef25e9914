package pl.norririo.framework.core_database.sqlBuilderSystem

import pl.norririo.library.sqlbuilder.filter.Options.ColumnFilter
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

/**
 * A builder whose rows belong to a category.
 */
interface CategorizedSqlBuilder {
    fun filterByCategoryId(func: ColumnFilter.(String) -> Any): SqlBuilder
}
