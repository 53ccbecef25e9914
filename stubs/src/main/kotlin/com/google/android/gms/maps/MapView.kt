// Stand-in for Google Play services' maps MapView (com.google.android.gms:play-services-maps, not served here). The
// real view shows a map that the Play services app draws; this one is an empty frame that hands out a GoogleMap
// stand-in keeping what is added to it.
package com.google.android.gms.maps

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

/** The owner forwards its lifecycle to the view (onCreate ... onDestroy), as with the real MapView. */
open class MapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val map = GoogleMap(this)
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Hands the map to [callback] on the main thread, after the current message, as the real view does. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        mainHandler.post { callback.onMapReady(map) }
    }

    /** Restores the camera that [onSaveInstanceState] kept. */
    fun onCreate(savedInstanceState: Bundle?) {
        val state = savedInstanceState?.getBundle(STATE_KEY) ?: return
        map.cameraPosition = CameraPosition(
            LatLng(state.getDouble("latitude"), state.getDouble("longitude")),
            state.getFloat("zoom")
        )
    }

    fun onSaveInstanceState(outState: Bundle) {
        val camera = map.cameraPosition
        outState.putBundle(STATE_KEY, Bundle().apply {
            putDouble("latitude", camera.target.latitude)
            putDouble("longitude", camera.target.longitude)
            putFloat("zoom", camera.zoom)
        })
    }

    // Nothing is drawn or loaded, so there is nothing to start, pause or free in these.
    fun onStart() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onLowMemory() {}

    /** Drops the map's content and any map hand-out not yet delivered. */
    fun onDestroy() {
        mainHandler.removeCallbacksAndMessages(null)
        map.clear()
    }

    private companion object {
        const val STATE_KEY = "MapViewStandInState"
    }
}
