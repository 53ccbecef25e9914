package library.admistad.pl.map_library.Clustering

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

/**
 * Builds the info windows of item markers; the marker's tag holds its item.
 */
abstract class AbstractClusterInfoAdapter<T>(val context: Context) : GoogleMap.InfoWindowAdapter {

    val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /** Urls whose image has arrived: the window was redrawn with it once. */
    private val loadedUrls = mutableSetOf<String>()

    abstract fun getInfoContents(marker: Marker, itemFromMarker: T?): View?

    abstract fun getInfoWindow(marker: Marker, item: T?): View?

    @Suppress("UNCHECKED_CAST")
    override fun getInfoContents(marker: Marker): View? = getInfoContents(marker, marker.tag as? T)

    @Suppress("UNCHECKED_CAST")
    override fun getInfoWindow(marker: Marker): View? = getInfoWindow(marker, marker.tag as? T)

    /**
     * An info window is a still picture of its view, so when the image arrives the window is built again.
     */
    fun loadImageFromUrl(url: String, imageView: ImageView, marker: Marker) {
        val redraw = url !in loadedUrls
        Glide.with(context).load(url).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean) = false

            override fun onResourceReady(
                resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean
            ): Boolean {
                if (redraw && loadedUrls.add(url) && marker.isInfoWindowShown) imageView.post { marker.showInfoWindow() }
                return false
            }
        }).into(imageView)
    }
}
