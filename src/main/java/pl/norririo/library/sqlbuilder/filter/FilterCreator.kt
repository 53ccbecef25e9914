package pl.norririo.library.sqlbuilder.filter

import pl.norririo.library.sqlbuilder.filter.Options.ColumnFilter
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

/**
 * The filters of a builder, one per column: a new filter on a column replaces the old one.
 */
class FilterCreator {
    private val filters = LinkedHashMap<String, FilterOption>()

    fun addToFilter(option: FilterOption) {
        filters[option.column] = option
    }

    fun addToFilter(column: String, func: (String) -> FilterOption) = addToFilter(func(column))

    /**
     * The lambda returns a FilterOption, or a collection of values for `column IN (...)`.
     */
    fun addToFilterScoped(column: String, func: ColumnFilter.(String) -> Any) {
        when (val result = ColumnFilter(column).func(column)) {
            is FilterOption -> addToFilter(result)
            is Collection<*> -> addToFilter(FilterOption.IN(column, result.toList()))
            else -> throw IllegalArgumentException("Not a filter: $result")
        }
    }

    fun remove(column: String) {
        filters.remove(column)
    }

    fun clear() = filters.clear()

    fun wheres(): List<Where> = filters.values.map { it.toWhere() }
}
