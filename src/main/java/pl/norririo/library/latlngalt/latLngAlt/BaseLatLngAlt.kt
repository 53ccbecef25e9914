/*
 * A plain point value whose altitude is 0.0 metres when omitted.
 */
package pl.norririo.library.latlngalt.latLngAlt

data class BaseLatLngAlt(
    override val latitude: Double,
    override val longitude: Double,
    override val altitude: Double = 0.0
) : LatLngAlt
