/*
 * A fixed query of every segment point. The columns and the two-level sort are set at
 * construction, so no call order is needed.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.route

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.sorter.SortOption

/**
 * Every point of the route segments, segment by segment, in order.
 */
class RoutePointSqlBuilder : BaseSqlBuilder() {

    init {
        columns.addAll(listOf("segment_point.segment_id", "segment_point.latitude", "segment_point.longitude", "segment_point.altitude"))
        addSortOption(SortOption.ASC("segment_point.segment_id"))
        // This is the second sort key: within a segment, points follow their ordinary, which is
        // their order along the segment.
        addSortOption(SortOption.ASC("segment_point.ordinary"))
    }

    override fun getTableName(): String = "segment_point"

    override fun idColumn(): String = "segment_point.id"
}
