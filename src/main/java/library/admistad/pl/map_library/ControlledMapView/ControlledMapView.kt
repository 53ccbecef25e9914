package library.admistad.pl.map_library.ControlledMapView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import library.admistad.pl.map_library.CameraUpdate.SafeCameraUpdate

/**
 * A map view that queues work until its map is ready and shares the map's single listeners among many.
 */
open class ControlledMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MapView(context, attrs, defStyleAttr) {

    var map: GoogleMap? = null
        private set

    private val waiting = mutableListOf<(GoogleMap) -> Unit>()
    private val markerClickListeners = mutableListOf<(Marker) -> Boolean>()
    private val infoWindowClickListeners = mutableListOf<(Marker) -> Unit>()
    private val mapClickListeners = mutableListOf<(LatLng) -> Unit>()
    private val cameraIdleListeners = mutableListOf<() -> Unit>()

    init {
        getMapAsync { googleMap ->
            map = googleMap
            googleMap.setOnMarkerClickListener { marker -> markerClickListeners.any { it(marker) } }
            googleMap.setOnInfoWindowClickListener { marker -> infoWindowClickListeners.forEach { it(marker) } }
            googleMap.setOnMapClickListener { point -> mapClickListeners.forEach { it(point) } }
            googleMap.setOnCameraIdleListener { cameraIdleListeners.toList().forEach { it() } }
            waiting.toList().forEach { it(googleMap) }
            waiting.clear()
        }
    }

    /** Runs [block] now when the map is ready, else as soon as it is. */
    fun withMap(block: (GoogleMap) -> Unit) {
        map?.let(block) ?: waiting.add(block)
    }

    /** The first listener answering true handles the click. */
    fun addOnMarkerClickListener(listener: (Marker) -> Boolean) {
        markerClickListeners += listener
    }

    fun addOnInfoWindowClickListener(listener: (Marker) -> Unit) {
        infoWindowClickListeners += listener
    }

    fun addOnMapClickListener(listener: (LatLng) -> Unit) {
        mapClickListeners += listener
    }

    fun addOnCameraIdleListener(listener: () -> Unit) {
        cameraIdleListeners += listener
    }

    /** Moves once the view has its size, which fitting bounds needs. */
    fun moveCamera(update: SafeCameraUpdate, animated: Boolean) = withMap {
        afterLayout { if (animated) it.animateCamera(update.cameraUpdate) else it.moveCamera(update.cameraUpdate) }
    }

    private fun afterLayout(block: () -> Unit) {
        if (width > 0 && height > 0) return block()
        addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, oldL: Int, oldT: Int, oldR: Int, oldB: Int) {
                if (width == 0 || height == 0) return
                removeOnLayoutChangeListener(this)
                block()
            }
        })
    }

    /** Hides the info window ("cloud") shown last, if one still shows. */
    fun removeLastCloud() {
        map?.infoWindowMarker?.hideInfoWindow()
    }
}
