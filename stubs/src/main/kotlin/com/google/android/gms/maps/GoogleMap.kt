// Stand-in for Google Play services' maps GoogleMap (com.google.android.gms:play-services-maps, not served here).
// The real map is handed out and drawn by the Play services app, which does not exist on this machine. This one
// draws nothing: it keeps what is added to it (markers, tile overlays, lines, info window, camera, listeners) so the
// map code runs and what it did can be read.
package com.google.android.gms.maps

import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions

/** The map of a [MapView]; its size is the view's size. */
class GoogleMap internal constructor(private val view: View) {

    private val markerList = mutableListOf<Marker>()
    private val tileOverlayList = mutableListOf<TileOverlay>()
    private val polylineList = mutableListOf<Polyline>()

    /** The markers added and not removed, in the order they were added. */
    val markers: List<Marker> get() = markerList
    val tileOverlays: List<TileOverlay> get() = tileOverlayList
    val polylines: List<Polyline> get() = polylineList

    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), MIN_ZOOM)
        internal set

    val projection: Projection
        get() = Projection(cameraPosition, view.width, view.height, view.resources.displayMetrics.density)

    val uiSettings = UiSettings()
    var mapType = MAP_TYPE_NORMAL
    var isMyLocationEnabled = false
    val minZoomLevel get() = MIN_ZOOM
    val maxZoomLevel get() = MAX_ZOOM

    var infoWindowAdapter: InfoWindowAdapter? = null
        private set
    var onMarkerClickListener: OnMarkerClickListener? = null
        private set
    var onInfoWindowClickListener: OnInfoWindowClickListener? = null
        private set
    var onMapClickListener: OnMapClickListener? = null
        private set
    var onCameraMoveListener: OnCameraMoveListener? = null
        private set
    var onCameraIdleListener: OnCameraIdleListener? = null
        private set

    /** The marker whose info window shows, and that window as the adapter (or the default title window) built it. */
    var infoWindowMarker: Marker? = null
        private set
    var infoWindowView: View? = null
        private set

    fun addMarker(options: MarkerOptions): Marker = Marker(this, options).also { markerList += it }

    fun addTileOverlay(options: TileOverlayOptions): TileOverlay =
        TileOverlay(this, options).also { tileOverlayList += it }

    fun addPolyline(options: PolylineOptions): Polyline = Polyline(this, options).also { polylineList += it }

    fun moveCamera(update: CameraUpdate) {
        val density = view.resources.displayMetrics.density
        cameraPosition = update.applyTo(cameraPosition, view.width, view.height, density)
        onCameraMoveListener?.onCameraMove()
        onCameraIdleListener?.onCameraIdle()
    }

    /** Nothing is drawn, so the animation ends at once where moveCamera would. */
    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    /** Removes every marker, overlay and line. */
    fun clear() {
        infoWindowMarker?.let { hideInfoWindow(it) }
        markerList.clear()
        tileOverlayList.clear()
        polylineList.clear()
    }

    fun setInfoWindowAdapter(adapter: InfoWindowAdapter?) {
        infoWindowAdapter = adapter
    }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        onMarkerClickListener = listener
    }

    fun setOnInfoWindowClickListener(listener: OnInfoWindowClickListener?) {
        onInfoWindowClickListener = listener
    }

    fun setOnMapClickListener(listener: OnMapClickListener?) {
        onMapClickListener = listener
    }

    fun setOnCameraMoveListener(listener: OnCameraMoveListener?) {
        onCameraMoveListener = listener
    }

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        onCameraIdleListener = listener
    }

    internal fun showInfoWindow(marker: Marker) {
        val window = infoWindowAdapter?.let { it.getInfoWindow(marker) ?: it.getInfoContents(marker) }
            ?: marker.title?.let { title ->
                TextView(view.context).apply { text = listOfNotNull(title, marker.snippet).joinToString("\n") }
            }
            ?: return
        infoWindowMarker = marker
        infoWindowView = window
    }

    internal fun hideInfoWindow(marker: Marker) {
        if (infoWindowMarker !== marker) return
        infoWindowMarker = null
        infoWindowView = null
    }

    internal fun remove(marker: Marker) {
        hideInfoWindow(marker)
        markerList.remove(marker)
    }

    internal fun remove(overlay: TileOverlay) {
        tileOverlayList.remove(overlay)
    }

    internal fun remove(polyline: Polyline) {
        polylineList.remove(polyline)
    }

    /** Builds a marker's info window: the whole window, or else only its contents in the default frame. */
    interface InfoWindowAdapter {
        fun getInfoWindow(marker: Marker): View?
        fun getInfoContents(marker: Marker): View?
    }

    /** Answers true when it handled the click (no default centring and info window). */
    fun interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    fun interface OnInfoWindowClickListener {
        fun onInfoWindowClick(marker: Marker)
    }

    fun interface OnMapClickListener {
        fun onMapClick(point: LatLng)
    }

    fun interface OnCameraMoveListener {
        fun onCameraMove()
    }

    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    companion object {
        const val MAP_TYPE_NONE = 0
        const val MAP_TYPE_NORMAL = 1
        internal const val MIN_ZOOM = 2f
        internal const val MAX_ZOOM = 21f
    }
}
