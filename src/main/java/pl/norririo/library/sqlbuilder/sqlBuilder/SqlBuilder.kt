package pl.norririo.library.sqlbuilder.sqlBuilder

import pl.norririo.library.sqlbuilder.filter.FilterCreator
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Join
import pl.norririo.library.sqlbuilder.sqlBuilder.ClausesCreators.WhereCreator

/**
 * Collects columns, joins, filters and sort terms and builds
 * `SELECT <idColumn>, <columns> FROM <table> [joins] [WHERE] [GROUP BY <idColumn>] [ORDER BY]`.
 * Values go into [RawSql.params], join arguments first.
 */
abstract class SqlBuilder {
    protected val columns: MutableCollection<String> = LinkedHashSet()
    /** Tables read without a join; joined tables need not be listed. */
    protected val tables: MutableCollection<String> = LinkedHashSet()
    protected val joins: MutableCollection<Join> = LinkedHashSet()
    private val sorts: MutableMap<String, SortOption> = LinkedHashMap()
    protected val filterCreator = FilterCreator()

    abstract fun getTableName(): String

    abstract fun idColumn(): String

    fun addFilterOption(option: FilterOption) = filterCreator.addToFilter(option)

    fun removeFilterOption(column: String) = filterCreator.remove(column)

    fun clearFilters() = filterCreator.clear()

    protected fun addSortOption(option: SortOption) {
        sorts[option.column] = option
    }

    /**
     * @param onlyRowId one row per id (`GROUP BY` the id column), for joins that could repeat a row
     */
    fun buildSql(onlyRowId: Boolean = true): RawSql {
        val (where, whereArgs) = WhereCreator().createWhere(filterCreator.wheres())
        val from = listOf(getTableName()) + tables.filter { table -> table != getTableName() && joins.none { it.table == table } }
        val statement = listOf(
                "SELECT " + (listOf(idColumn()) + columns).joinToString(),
                "FROM " + from.joinToString(),
                joins.joinToString(" ") { it.joinClause },
                where,
                if (onlyRowId) "GROUP BY ${idColumn()}" else "",
                if (sorts.isEmpty()) "" else "ORDER BY " + sorts.values.joinToString { it.orderClause }
        ).filter { it.isNotEmpty() }.joinToString(" ")
        return RawSql(statement, joins.flatMap { it.arguments } + whereArgs)
    }

    fun buildSqlAsync(callback: (RawSql) -> Unit) = callback(buildSql())
}
