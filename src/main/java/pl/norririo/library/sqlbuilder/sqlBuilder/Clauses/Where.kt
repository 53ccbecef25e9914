package pl.norririo.library.sqlbuilder.sqlBuilder.Clauses

/**
 * A condition with `?` placeholders and the arguments that fill them, in order.
 */
abstract class Where {
    abstract val whereClause: String
    abstract val arguments: Collection<String>

    data class SimpleWhere(override val whereClause: String, override val arguments: List<String>) : Where() {
        constructor(whereClause: String, vararg arguments: String) : this(whereClause, arguments.toList())
    }
}
