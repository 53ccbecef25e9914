/*
 * Builds the map info window for a clustered simple item, showing its photo or a no-photo
 * placeholder next to its trimmed name. One inflated view is cached and refilled for every marker,
 * and getInfoWindow always returns a view, so getInfoContents returns null.
 */
package pl.norririo.treespot.application_basic.screen.trip.detail

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.maps.model.Marker

import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter

import pl.norririo.framework.core_treespot_framework.imageManager.UrlProvider
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.treespot.application_basic.R

class SimpleItemInfoWindowAdapter<T : AbstractSimpleItem>(context: Context) :
    AbstractClusterInfoAdapter<T>(context) {

    /**
     * Inflated on first use and reused afterwards; a null item leaves the previous marker's
     * content in place.
     */
    private var view: View? = null


    override fun getInfoContents(marker: Marker, itemFromMarker: T?) = null

    override fun getInfoWindow(marker: Marker, item: T?): View {
        if (view == null) {
            view = layoutInflater.inflate(R.layout.simple_info_window_row, null)
        }
        val view = view!!

        item?.let { item ->

            if (item.hasPhoto) {
                val imageUrl =
                    UrlProvider.getItemPictureUrl(item.photoId)
                loadImageFromUrl(imageUrl, view.findViewById<ImageView>(R.id.place_image), marker)
            } else {
                // The placeholder must be set explicitly because the reused view may still show
                // the previous item's photo.
                view.findViewById<ImageView>(R.id.place_image)
                    .setImageResource(R.drawable.no_photo)
            }

            view.findViewById<TextView>(R.id.place_name)
                .apply { text = item.name.trim() }

        }
        return view
    }


}
