/*
 * Joins WHERE fragments with AND into one SQL condition, collecting their arguments in fragment
 * order.
 */
package pl.norririo.library.sqlbuilder.sqlBuilder.ClausesCreators

import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

class WhereCreator {

    fun createWhere(wheres: Collection<Where>): Pair<String, List<String>> {
        val arguments = mutableListOf<String>()

        // No clauses yields an empty string, not a bare WHERE keyword.
        if (wheres.isEmpty()) return "" to arguments


        // Two clauses "a = ?" and "b = ?" give "WHERE a = ? AND b = ?".
        val ending = wheres.withIndex().fold("WHERE ") { acc, indexedValue ->
            val index = indexedValue.index
            indexedValue.value.arguments.run(arguments::addAll)
            if (index == 0) acc + indexedValue.value.whereClause
            else acc + " AND ${indexedValue.value.whereClause}"
        }

        return ending to arguments
    }
}
