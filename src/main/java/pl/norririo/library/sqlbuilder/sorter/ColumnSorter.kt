package pl.norririo.library.sqlbuilder.sorter

/**
 * Receiver of the builders' sort lambdas: `sortByX { ascending() }` on the lambda's column.
 */
class ColumnSorter(val column: String) {
    fun ascending(): SortOption = SortOption.ASC(column)
    fun descending(): SortOption = SortOption.DESC(column)
}
