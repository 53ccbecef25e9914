// Stand-in for Google Play services' maps LatLng (com.google.android.gms:play-services-maps), which no registry serves.
package com.google.android.gms.maps.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A point in degrees. The latitude is clamped to -90..90 and the longitude wrapped into -180..180 (180 itself becomes
 * -180), so equal points compare equal.
 */
class LatLng(latitude: Double, longitude: Double) : Parcelable {

    val latitude: Double = latitude.coerceIn(-90.0, 90.0)

    val longitude: Double =
        if (longitude >= -180.0 && longitude < 180.0) longitude
        else ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0

    override fun equals(other: Any?): Boolean =
        other is LatLng &&
            latitude.toRawBits() == other.latitude.toRawBits() &&
            longitude.toRawBits() == other.longitude.toRawBits()

    override fun hashCode(): Int = 31 * latitude.hashCode() + longitude.hashCode()

    override fun toString(): String = "lat/lng: ($latitude,$longitude)"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LatLng> {
            override fun createFromParcel(source: Parcel) = LatLng(source.readDouble(), source.readDouble())
            override fun newArray(size: Int) = arrayOfNulls<LatLng>(size)
        }
    }
}
