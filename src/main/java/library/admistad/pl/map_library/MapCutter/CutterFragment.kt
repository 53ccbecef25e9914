package library.admistad.pl.map_library.MapCutter

import android.content.res.ColorStateList
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng

/**
 * A map under a fixed frame: the user moves and zooms the map to bring an area into the frame. After every camera
 * move the host activity, a [CallBack], gets the frame's corners on the map and, when it changed, the zoom. Made by
 * [Builder].
 */
class CutterFragment : Fragment() {

    /** What is drawn on the map itself, besides the frame over it. */
    enum class Drawing { NONE }

    interface CallBack {
        fun onCameraZoomChanged(zoom: Float)
        fun onCoordinatesChanged(nw: LatLng, se: LatLng, ne: LatLng, sw: LatLng)
    }

    /**
     * The map starts at [lat], [lng].
     */
    class Builder(lat: Double, lng: Double) {
        private val arguments = Bundle().apply {
            putDouble(LATITUDE, lat)
            putDouble(LONGITUDE, lng)
        }

        /** [Drawing.NONE] draws nothing on the map, so there is nothing to keep. */
        fun drawSquareOnMap(drawing: Drawing) = this

        fun tintOnDrawable(@ColorRes color: Int) = apply { arguments.putInt(TINT, color) }

        fun mapZoom(zoom: Int) = apply { arguments.putInt(ZOOM, zoom) }

        /** The frame. */
        fun drawable(@DrawableRes drawable: Int) = apply { arguments.putInt(DRAWABLE, drawable) }

        fun build() = CutterFragment().also { it.arguments = arguments }
    }

    private var mapView: MapView? = null
    private var frame: ImageView? = null
    private var map: GoogleMap? = null
    private var lastZoom: Float? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val arguments = requireArguments()
        val context = requireContext()
        val mapView = MapView(context).apply { onCreate(savedInstanceState) }.also { mapView = it }
        val frame = ImageView(context).also { frame = it }
        frame.setImageResource(arguments.getInt(DRAWABLE))
        if (arguments.containsKey(TINT)) {
            ImageViewCompat.setImageTintList(frame, ColorStateList.valueOf(ContextCompat.getColor(context, arguments.getInt(TINT))))
        }
        // The corners move with the frame when the layout changes.
        frame.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> reportArea() }
        return FrameLayout(context).apply {
            addView(mapView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addView(frame, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = requireArguments()
        mapView?.getMapAsync { googleMap ->
            map = googleMap
            googleMap.setOnCameraMoveListener { reportArea() }
            // A restored map keeps the camera the user left it at.
            if (savedInstanceState == null) googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                LatLng(arguments.getDouble(LATITUDE), arguments.getDouble(LONGITUDE)), arguments.getInt(ZOOM).toFloat()
            ))
            reportArea()
        }
    }

    /**
     * Tells the host the map points under the frame's corners, once the map is ready and the frame laid out.
     */
    private fun reportArea() {
        val map = map ?: return
        val frame = frame?.takeIf { it.width > 0 } ?: return
        val callBack = activity as? CallBack ?: return
        val zoom = map.cameraPosition.zoom
        if (zoom != lastZoom) {
            lastZoom = zoom
            callBack.onCameraZoomChanged(zoom)
        }
        // The map fills the fragment's view, so the frame's place in it is its place on the map.
        val projection = map.projection
        callBack.onCoordinatesChanged(
            projection.fromScreenLocation(Point(frame.left, frame.top)),
            projection.fromScreenLocation(Point(frame.right, frame.bottom)),
            projection.fromScreenLocation(Point(frame.right, frame.top)),
            projection.fromScreenLocation(Point(frame.left, frame.bottom))
        )
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onStop() {
        mapView?.onStop()
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onDestroyView() {
        mapView?.onDestroy()
        mapView = null
        frame = null
        map = null
        lastZoom = null
        super.onDestroyView()
    }

    private companion object {
        const val LATITUDE = "latitude"
        const val LONGITUDE = "longitude"
        const val ZOOM = "zoom"
        const val TINT = "tint"
        const val DRAWABLE = "drawable"
    }
}
