package pl.norririo.library.sqlbuilder.sqlBuilder.Clauses

/**
 * `INNER JOIN table ON leftColumn = rightColumn [AND where]`. A data class, so equal joins collapse
 * in a set.
 */
data class InnerJoin(
        val table: String,
        val leftColumn: String,
        val rightColumn: String,
        val where: Where? = null) {

    val joinClause: String
        get() = "INNER JOIN $table ON $leftColumn = $rightColumn" + (where?.let { " AND ${it.whereClause}" } ?: "")

    val arguments: Collection<String>
        get() = where?.arguments ?: emptyList()
}
