/*
 * Builds map camera updates that fit a set of points. Items add their positions directly. Segments
 * are first reduced to the corners of one bounding box over all their points. Both paths fill a
 * LatLngBounds builder and pass it, with the margin, to getCameraUpdate.
 */
package pl.norririo.framework.treespot_framework.extensions

import com.google.android.gms.maps.model.LatLngBounds
import library.admistad.pl.map_library.CameraUpdate.CameraUpdateCreator
import library.admistad.pl.map_library.CameraUpdate.SafeCameraUpdate
import pl.norririo.framework.core_treespot_framework.extensions.toLatLng
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.bounds.MapBounds

/**
 * If the items list is empty, the builder reaches getCameraUpdate with no points in it.
 */
fun CameraUpdateCreator.getCameraUpdateFromItems(margin : Int
                                                 , items : List<AbstractSimpleItem>) : SafeCameraUpdate{
    val builder = LatLngBounds.builder()
    items.forEach {
        builder.include(it.position)
    }
    return getCameraUpdate(margin,builder)
}

fun CameraUpdateCreator.getCameraUpdateFromSegments(margin: Int
                                                    , segments : List<MapSegment>) : SafeCameraUpdate{
    val builder = LatLngBounds.builder()
    val allPoints = ArrayList<LatLngAlt>()
    segments.forEach {
        allPoints.addAll(it.points)
    }
    // All points from every segment are merged first, so this is a single box for the whole route.
    val bounds = MapBounds.from(allPoints)
    // Falls back to each segment's end points when no bounds could be computed
    segments.forEach {
        // When bounds exists, every segment adds the same two corners, so the result is that one
        // box. When it does not, a segment from A to B adds only A and B.
        builder.include((bounds?.northEastLatLngAlt?: it.firstPoint).toLatLng())
        builder.include((bounds?.southWestLatLngAlt?: it.lastPoint).toLatLng())
    }
    return getCameraUpdate(margin,builder)
}
