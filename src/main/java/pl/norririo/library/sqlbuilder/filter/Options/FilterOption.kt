/*
 * Each option becomes a Where clause text with ? placeholders, plus the matching string arguments
 * in the same order. AND wraps two options in parentheses and appends the first option's
 * arguments, then the second's.
 */
package pl.norririo.library.sqlbuilder.filter.Options

import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

/**
 * A condition on one column (inserted as written). Values bind as strings through toString().
 */
sealed class FilterOption(val column: String) {

    abstract fun toWhere(): Where

    class EQ(column: String, val value: Any) : FilterOption(column) {
        override fun toWhere(): Where = Where.SimpleWhere("$column = ?", value.toString())
    }

    class NEQ(column: String, val value: Any) : FilterOption(column) {
        override fun toWhere(): Where = Where.SimpleWhere("$column <> ?", value.toString())
    }

    class GT(column: String, val value: Any) : FilterOption(column) {
        override fun toWhere(): Where = Where.SimpleWhere("$column > ?", value.toString())
    }

    class LT(column: String, val value: Any) : FilterOption(column) {
        override fun toWhere(): Where = Where.SimpleWhere("$column < ?", value.toString())
    }

    class IN(column: String, val values: List<*>) : FilterOption(column) {
        /**
         * One ? is added per value, so a list of 3 values gives "col IN (?, ?, ?)" with the 3
         * values as strings.
         */
        override fun toWhere(): Where =
                Where.SimpleWhere("$column IN (${values.joinToString { "?" }})", values.map { it.toString() })
    }

    class ISNULL(column: String) : FilterOption(column) {
        override fun toWhere(): Where = Where.SimpleWhere("$column IS NULL")
    }

    class NOTNULL(column: String) : FilterOption(column) {
        override fun toWhere(): Where = Where.SimpleWhere("$column IS NOT NULL")
    }

    /**
     * Both conditions at once, kept under this option's column.
     */
    class AND(val first: FilterOption, val second: FilterOption) : FilterOption(first.column) {
        /**
         * For example, EQ(a, 1) combined with GT(b, 2) gives "(a = ? AND b > ?)" with the
         * arguments "1" then "2".
         */
        override fun toWhere(): Where = first.toWhere().let { a ->
            second.toWhere().let { b -> Where.SimpleWhere("(${a.whereClause} AND ${b.whereClause})", a.arguments + b.arguments) }
        }
    }

    /**
     * The result keeps this option's column, so in FilterCreator it replaces only the filter on
     * that column.
     */
    fun addAnd(option: FilterOption): FilterOption = AND(this, option)
}
