// Stand-in for Google Play services' maps CameraUpdate (com.google.android.gms:play-services-maps, not served here).
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.math.ln
import kotlin.math.min

/**
 * A camera move, made by [CameraUpdateFactory]. It carries its target (the middle of the bounds for a bounds update;
 * null when only the zoom changes) and its zoom (null when the zoom is kept, or worked out from the map's size to fit
 * the bounds with the padding, in pixels, on each side).
 */
class CameraUpdate internal constructor(
    val target: LatLng?,
    val zoom: Float?,
    val bounds: LatLngBounds?,
    val padding: Int
) {

    internal fun applyTo(current: CameraPosition, width: Int, height: Int, density: Float): CameraPosition {
        val newZoom = when {
            zoom != null -> zoom
            bounds != null -> zoomToFit(bounds, width, height, density)
            else -> current.zoom
        }
        return CameraPosition(target ?: current.target, newZoom.coerceIn(GoogleMap.MIN_ZOOM, GoogleMap.MAX_ZOOM))
    }

    private fun zoomToFit(bounds: LatLngBounds, width: Int, height: Int, density: Float): Float {
        check(width > 0 && height > 0) {
            "Map size can't be 0. Most likely, layout has not yet occured for the map view."
        }
        val world = Projection.worldSize(density, 0f)
        var east = bounds.northeast.longitude
        if (east < bounds.southwest.longitude) east += 360.0
        val spanX = Projection.x(east, world) - Projection.x(bounds.southwest.longitude, world)
        val spanY = Projection.y(bounds.southwest.latitude, world) - Projection.y(bounds.northeast.latitude, world)
        val scale = min((width - 2.0 * padding) / spanX, (height - 2.0 * padding) / spanY)
        return (ln(scale) / ln(2.0)).toFloat()
    }
}
