// Stand-in for Google Play services' maps BitmapDescriptor (com.google.android.gms:play-services-maps, not served here).
package com.google.android.gms.maps.model

import android.graphics.Bitmap

/** A marker's image: a bitmap, or a drawable resource id; neither means the default marker. */
class BitmapDescriptor internal constructor(val bitmap: Bitmap?, val resourceId: Int)
