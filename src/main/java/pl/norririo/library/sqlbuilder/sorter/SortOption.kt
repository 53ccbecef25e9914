/*
 * Renders one column's sort direction as an ORDER BY term, for example ASC("name") gives "name
 * ASC".
 */
package pl.norririo.library.sqlbuilder.sorter

/**
 * An ORDER BY term on one column.
 */
sealed class SortOption(val column: String) {
    abstract val orderClause: String

    class ASC(column: String) : SortOption(column) {
        override val orderClause get() = "$column ASC"
    }

    class DESC(column: String) : SortOption(column) {
        override val orderClause get() = "$column DESC"
    }
}
