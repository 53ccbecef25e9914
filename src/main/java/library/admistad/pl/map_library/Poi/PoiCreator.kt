package library.admistad.pl.map_library.Poi

import android.content.Context
import android.graphics.Point
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import library.admistad.pl.map_library.Clustering.IconGenerator
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

/**
 * Shows items as markers on [mapView], gathering those that lie close on screen into cluster markers of at
 * least [minClusterSize] items; the clusters are made again whenever the camera stops.
 * A tap on an item's marker shows its info window when [infoWindowDragEnabled] says so (a tap on the window
 * then calls [listener]), else calls [listener] at once; a tap on a cluster zooms in on it.
 */
class PoiCreator<T>(
    private val mapView: ControlledMapView,
    context: Context,
    private val infoAdapter: AbstractClusterInfoAdapter<T>,
    private val minClusterSize: Int,
    private val listener: (T, Marker) -> Unit,
    private val infoWindowDragEnabled: () -> Boolean,
    private val markerDrawer: IconGenerator<T>
) {
    private val cellSize = (CELL_DP * context.resources.displayMetrics.density).toInt()
    private var items: List<Pair<T, LatLng>> = emptyList()
    private val markers = mutableListOf<Marker>()
    private val clusters = mutableMapOf<Marker, List<Pair<T, LatLng>>>()

    init {
        mapView.addOnCameraIdleListener { mapView.map?.let { draw(it) } }
        mapView.addOnMarkerClickListener { marker -> onMarkerClick(marker) }
        mapView.addOnInfoWindowClickListener { marker ->
            if (marker in markers && marker !in clusters) @Suppress("UNCHECKED_CAST") listener(marker.tag as T, marker)
        }
    }

    /** Replaces the shown items; those with no position are left off. */
    fun setItems(newItems: List<T>, position: (T) -> LatLng?) {
        items = newItems.mapNotNull { item -> position(item)?.let { item to it } }
        mapView.withMap {
            it.setInfoWindowAdapter(infoAdapter)
            draw(it)
        }
    }

    private fun onMarkerClick(marker: Marker): Boolean {
        if (marker !in markers) return false
        val cluster = clusters[marker]
        when {
            cluster != null -> mapView.map?.animateCamera(CameraUpdateFactory.newLatLngBounds(
                LatLngBounds.builder().apply { cluster.forEach { include(it.second) } }.build(), cellSize
            ))
            infoWindowDragEnabled() -> marker.showInfoWindow()
            else -> @Suppress("UNCHECKED_CAST") listener(marker.tag as T, marker)
        }
        return true
    }

    private fun draw(map: GoogleMap) {
        markers.forEach { it.remove() }
        markers.clear()
        clusters.clear()
        val projection = map.projection
        items.groupBy { (_, position) ->
            projection.toScreenLocation(position).let { Point(Math.floorDiv(it.x, cellSize), Math.floorDiv(it.y, cellSize)) }
        }.values.forEach { group ->
            if (group.size >= minClusterSize) {
                val center = LatLng(group.map { it.second.latitude }.average(), group.map { it.second.longitude }.average())
                val marker = map.addMarker(MarkerOptions().position(center).anchor(0.5f, 0.5f)
                    .icon(markerDrawer.getClusterIcon(group.map { it.first })))
                markers += marker
                clusters[marker] = group
            } else group.forEach { (item, position) ->
                markers += map.addMarker(MarkerOptions().position(position).icon(markerDrawer.getClusterItemIcon(item)))
                    .apply { tag = item }
            }
        }
    }

    private companion object {
        const val CELL_DP = 60
    }
}
