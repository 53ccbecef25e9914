/*
 * Builds TileOverlayOptions for the OSM standard layer and the OSM cycle layer. On screens whose
 * density is above 2.5, each provider is wrapped in CanvasTileProvider. The instance getters
 * create each options object on the first call and reuse it afterwards, using the display density
 * read from the context. The companion functions take a density and a directory directly, so they
 * need no instance.
 */
package library.admistad.pl.map_library.TileProvider.OsmProvider

import android.content.Context

import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.TileProvider

class OsmTileCreator(private val context: Context,
                     private val directory: String) {

    /**
     * Read from the context only on first use, when the first options object is created.
     */
    private val density: Float by lazy { context.resources.displayMetrics.density }
    private var tileProvider : TileOverlayOptions? =null
    private var cycleProvider :TileOverlayOptions?=null

    fun getOSMTileProvider(): TileOverlayOptions {
        if (tileProvider == null) tileProvider = createOSMTileProvider()
        return tileProvider ?: createOSMTileProvider()
    }
    fun getOSMCycleProvider(): TileOverlayOptions {
        if (cycleProvider == null) cycleProvider = createOSMCycleProvider()
        return cycleProvider ?: createOSMCycleProvider()
    }
    private fun createOSMTileProvider() = createOSMTileProvider(density,directory)
    private fun createOSMCycleProvider() = createOSMCycleProvider(density,directory)
    companion object {
        // Holds -1. Its setter is private and this class never assigns it, so both layers are
        // created at z-index -1.
        var Z_INDEX : Int  = -1
            private set
        fun createOSMTileProvider(density: Float, directory: String): TileOverlayOptions {
            val provider =OSMTileProvider(directory)
            // For example, a density of 3.0 wraps the provider, while 2.0 or exactly 2.5 uses it
            // as is.
            val mProvider: TileProvider = if (density > 2.5) CanvasTileProvider(provider) else provider

            return TileOverlayOptions()
                .tileProvider(mProvider).zIndex(Z_INDEX.toFloat())
        }

        fun createOSMCycleProvider(density: Float,directory: String): TileOverlayOptions {
            val provider = OSMCycleTileProvider(directory)
            val mProvider = if (density > 2.5 ) CanvasTileProvider(provider) else provider
            return TileOverlayOptions().
                tileProvider(mProvider).
                zIndex(Z_INDEX.toFloat())
        }
    }
}
