package pl.norririo.framework.treespot_database.sqlBuilder.route

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.ColumnFilter
import pl.norririo.library.sqlbuilder.sorter.ColumnSorter
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin

/**
 * Route segments (router type NAVIGATION); their points come from the router.
 */
class RouteSegmentSqlBuilder : BaseSqlBuilder() {

    private val tripSegment = InnerJoin("trip_segment", "segment.id", "trip_segment.segment_id")

    /** Whether a trip runs the segment backwards. */
    fun withReversed() = apply {
        joins.add(tripSegment)
        columns.add("trip_segment.reversed")
    }

    fun filterByTripId(func: ColumnFilter.(String) -> Any) = apply {
        joins.add(tripSegment)
        filter("trip_segment.trip_id", func)
    }

    /** The order of the segments along a trip. */
    fun sortByOrdinary(func: ColumnSorter.(String) -> SortOption) = apply {
        joins.add(tripSegment)
        sort("trip_segment.ordinary", func)
    }

    override fun getTableName(): String = "segment"

    override fun idColumn(): String = "segment.id"
}
