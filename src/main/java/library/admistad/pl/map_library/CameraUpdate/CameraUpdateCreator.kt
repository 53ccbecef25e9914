package library.admistad.pl.map_library.CameraUpdate

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

/**
 * Makes camera moves that show points; with no point to show it answers defaultUpdate.
 */
class CameraUpdateCreator(private val defaultUpdate: SafeCameraUpdate) {

    /**
     * All the points, margin pixels from the map's edges.
     */
    fun getCameraUpdate(margin: Int, latLngs: List<LatLng>): SafeCameraUpdate =
        getCameraUpdate(margin, LatLngBounds.builder().apply { latLngs.forEach { include(it) } })

    fun getCameraUpdate(zoom: Float, latLng: LatLng): SafeCameraUpdate =
        SafeCameraUpdate.createFromSafe(CameraUpdateFactory.newLatLngZoom(latLng, zoom))

    fun getCameraUpdate(margin: Int, builder: LatLngBounds.Builder): SafeCameraUpdate =
        try {
            SafeCameraUpdate.createFromSafe(CameraUpdateFactory.newLatLngBounds(builder.build(), margin))
        } catch (noPoints: IllegalStateException) {
            defaultUpdate
        }
}
