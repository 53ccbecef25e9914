/*
 * Models an inclusive latitude/longitude rectangle and tests points or point lists against it; the
 * companion builds one from a point list, four edges or two corners, and altitude plays no part.
 */
package pl.norririo.library.latlngalt.latLngAlt.bounds

import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

class MapBounds(
    val southWestLatLngAlt: LatLngAlt,
    val northEastLatLngAlt: LatLngAlt,
){

    /**
     * Edges are inclusive, so a point lying exactly on a corner counts as inside.
     */
    fun isInBounds(latLngAlt: LatLngAlt): Boolean =
        latLngAlt.latitude >= southWestLatLngAlt.latitude &&
            latLngAlt.latitude <= northEastLatLngAlt.latitude &&
            latLngAlt.longitude >= southWestLatLngAlt.longitude &&
            latLngAlt.longitude <= northEastLatLngAlt.longitude


    /**
     * Stops at the first outside point; an empty list yields true.
     */
    fun isInBounds(latLngAltList: List<LatLngAlt>): Boolean {
        for(latLngAlt in latLngAltList) {
            if(!isInBounds(latLngAlt)) return false
        }
        return true
    }

    companion object {

        fun from(latLngAlts: List<LatLngAlt>): MapBounds? {
            // Needs at least two points, but two equal points still give a zero-size box.
            if(latLngAlts.size < 2) return null
            val latitudes = latLngAlts.map { latLngAlt -> latLngAlt.latitude }
            val longitudes = latLngAlts.map { latLngAlt -> latLngAlt.longitude }
            // Corners mix separate minima and maxima: points (1, 5) and (3, 2) give south-west (1,
            // 2) and north-east (3, 5).
            return MapBounds(
                southWestLatLngAlt = BaseLatLngAlt(
                    latitude = latitudes.minOrNull() ?: return null,
                    longitude = longitudes.minOrNull() ?: return null
                ),
                northEastLatLngAlt = BaseLatLngAlt(
                    latitude = latitudes.maxOrNull() ?: return null,
                    longitude = longitudes.maxOrNull() ?: return null
                )
            )
        }

        fun from(
            southLat: Double,
            northLat: Double,
            westLon: Double,
            eastLon: Double
        ): MapBounds? {
            // Zero-height or zero-width boxes yield null; south/north and west/east order is not
            // checked.
            return if(southLat != northLat && westLon != eastLon) MapBounds(
                southWestLatLngAlt = BaseLatLngAlt(
                    latitude = southLat,
                    longitude = westLon
                ),
                northEastLatLngAlt = BaseLatLngAlt(
                    latitude = northLat,
                    longitude = eastLon
                )
            )

            else null
        }

        /**
         * Takes the corners as given and never returns null.
         */
        fun from(
            latLngAltSouthWest: LatLngAlt,
            latLngAltNorthEast: LatLngAlt
        ): MapBounds = MapBounds(
            southWestLatLngAlt = latLngAltSouthWest,
            northEastLatLngAlt = latLngAltNorthEast
        )
    }
}
