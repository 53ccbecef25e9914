/*
 * Builds the query for one store's weekly hours: prepareOpenTime selects the fourteen start and
 * end columns and filters on the store id.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.mall

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * The opening hours of a store, day 1 (Monday) to 7, in minutes after midnight.
 */
class StoreOpenTimeSqlBuilder : BaseSqlBuilder() {

    /**
     * The columns come in day order: day_1_start, day_1_end, and so on up to day_7_end.
     */
    fun prepareOpenTime(storeId: Int) = apply {
        (1..7).forEach { columns.add("store_open_time.day_${it}_start"); columns.add("store_open_time.day_${it}_end") }
        addFilterOption(FilterOption.EQ("store_open_time.store_id", storeId))
    }

    override fun getTableName(): String = "store_open_time"

    override fun idColumn(): String = "store_open_time.store_id"
}
