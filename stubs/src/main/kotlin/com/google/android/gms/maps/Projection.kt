// Stand-in for Google Play services' maps Projection (com.google.android.gms:play-services-maps, not served here).
package com.google.android.gms.maps

import android.graphics.Point
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.VisibleRegion
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Turns points of the world into pixels of the map view and back, for the camera and the view size it was made with.
 * Web Mercator, as the map's tiles: at zoom z the world is 256 dp * 2^z wide.
 */
class Projection internal constructor(camera: CameraPosition, private val width: Int, private val height: Int, density: Float) {

    private val worldSize = worldSize(density, camera.zoom)
    private val centerX = x(camera.target.longitude, worldSize)
    private val centerY = y(camera.target.latitude, worldSize)

    fun toScreenLocation(location: LatLng): Point = Point(
        (x(location.longitude, worldSize) - centerX + width / 2.0).roundToInt(),
        (y(location.latitude, worldSize) - centerY + height / 2.0).roundToInt()
    )

    fun fromScreenLocation(point: Point): LatLng = LatLng(
        latitude(point.y - height / 2.0 + centerY, worldSize),
        longitude(point.x - width / 2.0 + centerX, worldSize)
    )

    val visibleRegion: VisibleRegion
        get() {
            val nearLeft = fromScreenLocation(Point(0, height))
            val farRight = fromScreenLocation(Point(width, 0))
            return VisibleRegion(
                nearLeft,
                fromScreenLocation(Point(width, height)),
                fromScreenLocation(Point(0, 0)),
                farRight,
                LatLngBounds(nearLeft, farRight)
            )
        }

    internal companion object {
        fun worldSize(density: Float, zoom: Float): Double = 256.0 * density * 2.0.pow(zoom.toDouble())

        fun x(longitude: Double, worldSize: Double): Double = (longitude + 180.0) / 360.0 * worldSize

        fun y(latitude: Double, worldSize: Double): Double {
            val sinLatitude = sin(latitude * PI / 180.0).coerceIn(-0.9999, 0.9999)
            return (0.5 - ln((1 + sinLatitude) / (1 - sinLatitude)) / (4 * PI)) * worldSize
        }

        fun longitude(x: Double, worldSize: Double): Double = x / worldSize * 360.0 - 180.0

        fun latitude(y: Double, worldSize: Double): Double = 90.0 - 360.0 * atan(exp((y / worldSize - 0.5) * 2 * PI)) / PI
    }
}
