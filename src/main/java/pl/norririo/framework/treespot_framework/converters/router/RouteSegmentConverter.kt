/*
 * Maps a cursor row onto a RouteSegment and reads only one column, which says whether the segment
 * runs reversed.
 */
package pl.norririo.framework.treespot_framework.converters.router

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.framework.treespot_framework.converters.ifPresent

/**
 * Segments of the route tables; their points come from the router.
 */
class RouteSegmentConverter : ConverterImpl<RouteSegment>() {

    override fun createInstance(id: Int): RouteSegment = RouteSegment(id)

    override fun getColumns(): MutableList<String> = mutableListOf("trip_segment.reversed")

    override fun convert(cursor: Cursor, entity: RouteSegment): Int {
        // Only 1 means reversed; 0 or any other number sets false. A missing or NULL column leaves
        // the field as it was.
        cursor.ifPresent(indexes[0]) { entity.reversed = getInt(it) == 1 }
        return 1
    }
}
