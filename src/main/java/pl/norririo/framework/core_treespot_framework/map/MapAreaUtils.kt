package pl.norririo.framework.core_treespot_framework.map

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import library.admistad.pl.map_library.downloader.OsmOfflineMapsUpdater

object MapAreaUtils {

    /** An average map tile, in kB. */
    private const val TILE_SIZE_KB = 15

    /**
     * Estimated size in kB of the tiles between [sw] and [ne] for the zooms [minZoom]..[maxZoom].
     */
    fun calculateSizeOfMap(maxZoom: Int, minZoom: Int, sw: LatLng, ne: LatLng): Int =
        OsmOfflineMapsUpdater("%s/%d/%d/%d", "", LatLngBounds(sw, ne), minZoom, maxZoom)
            .getMapTileUrlList().size * TILE_SIZE_KB
}
