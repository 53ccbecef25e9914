// Stand-in for Google Play services' maps BitmapDescriptorFactory (com.google.android.gms:play-services-maps, not
// served here).
package com.google.android.gms.maps.model

import android.graphics.Bitmap
import androidx.annotation.DrawableRes

object BitmapDescriptorFactory {

    @JvmStatic
    fun fromBitmap(image: Bitmap) = BitmapDescriptor(image, 0)

    @JvmStatic
    fun fromResource(@DrawableRes resourceId: Int) = BitmapDescriptor(null, resourceId)

    @JvmStatic
    fun defaultMarker() = BitmapDescriptor(null, 0)
}
