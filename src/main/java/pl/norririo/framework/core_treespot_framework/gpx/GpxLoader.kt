/*
 * Streams a GPX file with a pull parser and gathers every track point, across all tracks and
 * segments, into one route segment carrying the trip id.
 */
package pl.norririo.framework.core_treespot_framework.gpx

import android.util.Xml
import java.io.File
import org.xmlpull.v1.XmlPullParser
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

class GpxLoader {

    /**
     * Reads every `trkpt` (lat, lon and its `ele`, 0 when absent) of the file into one segment
     * whose id is the trip's.
     */
    fun parseSegments(file: File, tripId: Int): List<RouteSegment> {
        val points = mutableListOf<LatLngAlt>()
        file.inputStream().use { input ->
            val parser = Xml.newPullParser().apply { setInput(input, null) }
            // These hold the point being read: they are set on its trkpt start tag and its ele,
            // and the point is added on its end tag.
            var lat = 0.0
            var lon = 0.0
            var ele = 0.0
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                when {
                    parser.eventType == XmlPullParser.START_TAG && parser.name == "trkpt" -> {
                        lat = parser.getAttributeValue(null, "lat").toDouble()
                        lon = parser.getAttributeValue(null, "lon").toDouble()
                        // Reset so a point without ele gets 0, not the previous point's elevation.
                        ele = 0.0
                    }
                    parser.eventType == XmlPullParser.START_TAG && parser.name == "ele" ->
                        ele = parser.nextText().trim().toDoubleOrNull() ?: 0.0
                    parser.eventType == XmlPullParser.END_TAG && parser.name == "trkpt" ->
                        points.add(BaseLatLngAlt(lat, lon, ele))
                }
            }
        }
        // A file with no points gives an empty list rather than an empty segment.
        return if (points.isEmpty()) emptyList() else listOf(RouteSegment(tripId, points))
    }
}
