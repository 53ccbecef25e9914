/*
 * Parses the route segments of one trip from its local GPX file. It returns an empty list when
 * there is no path, when the file does not exist, or when parsing throws; a parse failure only
 * prints its stack trace.
 */
package pl.norririo.treespot.application_core.framework_core

import android.content.Context

import pl.norririo.framework.core_treespot_framework.gpx.GpxLoader
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment

object GpxFixGpxConverter {

    fun loadSegmentsFromGpx(context: Context, tripId: Int): List<RouteSegment> {
        val path = GpxFixGpxHelper.getGpxPath(context, tripId)
        var segments: List<RouteSegment> = emptyList()

        if (path != null) {
            if (path.exists()) {
                runCatching {
                    segments = GpxLoader().parseSegments(path, tripId)

                }.onFailure {
                    it.printStackTrace()
                }
            }
        }

        return segments
    }

}
