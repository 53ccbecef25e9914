package pl.norririo.library.sqlbuilder.filter.Options

/**
 * Receiver of the builders' filter lambdas: `filterByX { equal(x) }` on the lambda's column.
 */
class ColumnFilter(val column: String) {
    fun equal(value: Any): FilterOption = FilterOption.EQ(column, value)
    fun eq(value: Any): FilterOption = equal(value)
    fun isNull(): FilterOption = FilterOption.ISNULL(column)
}
