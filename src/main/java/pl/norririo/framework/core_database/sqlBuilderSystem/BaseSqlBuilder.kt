package pl.norririo.framework.core_database.sqlBuilderSystem

import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.library.sqlbuilder.filter.Options.ColumnFilter
import pl.norririo.library.sqlbuilder.sorter.ColumnSorter
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

/**
 * A builder over the content database: translations are read in [language].
 */
abstract class BaseSqlBuilder : SqlBuilder() {

    protected val language: String
        get() = LanguageManager.currentLocale.language

    /**
     * The lambda gets the column; it returns a FilterOption (`FilterOption.EQ(it, x)`, `equal(x)`,
     * `isNull()`) or a collection of values for `column IN (...)`.
     */
    protected fun filter(column: String, func: ColumnFilter.(String) -> Any) = filterCreator.addToFilterScoped(column, func)

    protected fun sort(column: String, func: ColumnSorter.(String) -> SortOption) = addSortOption(ColumnSorter(column).func(column))
}
