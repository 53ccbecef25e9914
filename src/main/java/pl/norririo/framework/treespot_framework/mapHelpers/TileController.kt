package pl.norririo.framework.treespot_framework.mapHelpers

import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

/**
 * The map's tile overlays by key: adding under a key replaces the overlay kept under it.
 */
class TileController(private val mapView: ControlledMapView) {

    private val overlays = mutableMapOf<String, TileOverlay>()
    private val waiting = mutableSetOf<String>()

    fun addTile(options: TileOverlayOptions, key: String) {
        removeTile(key)
        waiting += key
        mapView.withMap {
            if (waiting.remove(key)) overlays[key] = it.addTileOverlay(options)
        }
    }

    /** True when an overlay was kept under [key]. */
    fun removeTile(key: String): Boolean {
        val pending = waiting.remove(key)
        return (overlays.remove(key)?.also { it.remove() } != null) || pending
    }

    fun hasTile(key: String) = key in overlays || key in waiting
}
