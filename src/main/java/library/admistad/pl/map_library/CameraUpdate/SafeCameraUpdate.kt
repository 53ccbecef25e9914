package library.admistad.pl.map_library.CameraUpdate

import com.google.android.gms.maps.CameraUpdate

/**
 * A camera move that can always be applied: only the map library's factories make one.
 */
class SafeCameraUpdate private constructor(val cameraUpdate: CameraUpdate) {

    companion object {
        /**
         * For a move known to be valid, such as a point with a zoom.
         */
        fun createFromSafe(cameraUpdate: CameraUpdate) = SafeCameraUpdate(cameraUpdate)
    }
}
