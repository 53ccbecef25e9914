package pl.norririo.library.sqlbuilder.sqlBuilder.Clauses

/**
 * Keeps only rows with a match. A data class, so equal joins collapse in a set.
 */
data class InnerJoin(
        override val table: String,
        override val leftColumn: String,
        override val rightColumn: String,
        override val where: Where? = null) : Join("INNER JOIN")
