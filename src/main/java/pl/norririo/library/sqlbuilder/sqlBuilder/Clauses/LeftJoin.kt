package pl.norririo.library.sqlbuilder.sqlBuilder.Clauses

/**
 * Keeps rows without a match, with NULL in the joined columns.
 */
data class LeftJoin(
        override val table: String,
        override val leftColumn: String,
        override val rightColumn: String,
        override val where: Where? = null) : Join("LEFT JOIN")
