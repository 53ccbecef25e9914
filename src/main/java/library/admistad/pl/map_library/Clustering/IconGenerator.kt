package library.admistad.pl.map_library.Clustering

import com.google.android.gms.maps.model.BitmapDescriptor

/**
 * Draws the marker icons: one for a single item, one for a cluster of [items].
 */
interface IconGenerator<T> {

    fun getClusterIcon(items: List<T>): BitmapDescriptor

    fun getClusterItemIcon(item: T): BitmapDescriptor
}
