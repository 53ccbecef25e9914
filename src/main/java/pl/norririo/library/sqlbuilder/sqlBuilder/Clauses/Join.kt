/*
 * Renders a join of a table on two equal columns, with an optional extra condition ANDed on; that
 * condition's arguments fill its placeholders, and SqlBuilder puts them before the WHERE
 * arguments.
 */
package pl.norririo.library.sqlbuilder.sqlBuilder.Clauses

/**
 * `<keyword> table ON leftColumn = rightColumn [AND where]`.
 */
abstract class Join(private val keyword: String) {
    abstract val table: String
    abstract val leftColumn: String
    abstract val rightColumn: String
    abstract val where: Where?

    val joinClause: String
        get() = "$keyword $table ON $leftColumn = $rightColumn" + (where?.let { " AND ${it.whereClause}" } ?: "")

    val arguments: Collection<String>
        get() = where?.arguments ?: emptyList()
}
