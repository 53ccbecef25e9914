// Stand-in for Google Play services' maps LatLngBounds (com.google.android.gms:play-services-maps), which no registry serves.
package com.google.android.gms.maps.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A latitude/longitude box given by its south-west and north-east corners. When the west longitude is greater than the
 * east one the box crosses the 180th meridian.
 */
class LatLngBounds(val southwest: LatLng, val northeast: LatLng) : Parcelable {

    init {
        require(southwest.latitude <= northeast.latitude) {
            "southern latitude exceeds northern latitude (${southwest.latitude} > ${northeast.latitude})"
        }
    }

    /** The middle of the box (across the 180th meridian when the box crosses it). */
    val center: LatLng
        get() {
            val east = if (southwest.longitude <= northeast.longitude) northeast.longitude
            else northeast.longitude + 360.0
            return LatLng(
                (southwest.latitude + northeast.latitude) / 2,
                (southwest.longitude + east) / 2
            )
        }

    fun contains(point: LatLng): Boolean {
        if (point.latitude < southwest.latitude || point.latitude > northeast.latitude) return false
        return if (southwest.longitude <= northeast.longitude) {
            point.longitude >= southwest.longitude && point.longitude <= northeast.longitude
        } else {
            point.longitude >= southwest.longitude || point.longitude <= northeast.longitude
        }
    }

    override fun equals(other: Any?): Boolean =
        other is LatLngBounds && southwest == other.southwest && northeast == other.northeast

    override fun hashCode(): Int = 31 * southwest.hashCode() + northeast.hashCode()

    override fun toString(): String = "LatLngBounds{southwest=$southwest, northeast=$northeast}"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        southwest.writeToParcel(dest, flags)
        northeast.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int = 0

    /** Grows a box over the points it is given; a null point adds nothing. */
    class Builder {
        private var south = Double.POSITIVE_INFINITY
        private var north = Double.NEGATIVE_INFINITY
        private var west = Double.POSITIVE_INFINITY
        private var east = Double.NEGATIVE_INFINITY

        fun include(point: LatLng?): Builder {
            if (point == null) return this
            south = minOf(south, point.latitude)
            north = maxOf(north, point.latitude)
            west = minOf(west, point.longitude)
            east = maxOf(east, point.longitude)
            return this
        }

        /** Throws IllegalStateException when no point was included. */
        fun build(): LatLngBounds {
            check(south <= north) { "no included points" }
            return LatLngBounds(LatLng(south, west), LatLng(north, east))
        }
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()

        @JvmField
        val CREATOR = object : Parcelable.Creator<LatLngBounds> {
            override fun createFromParcel(source: Parcel) =
                LatLngBounds(LatLng.CREATOR.createFromParcel(source), LatLng.CREATOR.createFromParcel(source))

            override fun newArray(size: Int) = arrayOfNulls<LatLngBounds>(size)
        }
    }
}
