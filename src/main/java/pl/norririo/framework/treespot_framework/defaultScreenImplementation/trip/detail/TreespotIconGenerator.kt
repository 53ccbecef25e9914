/*
 * Draws map marker icons as bitmaps: a ring in the stroke colour filled with the background
 * colour, with the item count centred in it for clusters. The style starts as the builder's
 * default and is replaced through setIconStyle, as the trip map's PoiCreator does.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import library.admistad.pl.map_library.Clustering.IconGenerator
import library.admistad.pl.map_library.Clustering.IconStyle

/**
 * Draws clusters as circles of the style's colours with the item count, and single items as smaller circles.
 */
class TreespotIconGenerator<T>(private val context: Context) : IconGenerator<T> {

    private var iconStyle = IconStyle.Builder(context).build()

    fun setIconStyle(iconStyle: IconStyle) {
        this.iconStyle = iconStyle
    }

    override fun getClusterIcon(items: List<T>): BitmapDescriptor = circle(iconStyle.clusterSize, items.size.toString())

    /**
     * Half the cluster size and no text: 40 px clusters give 20 px item circles.
     */
    override fun getClusterItemIcon(item: T): BitmapDescriptor = circle(iconStyle.clusterSize / 2, null)

    private fun circle(size: Int, text: String?): BitmapDescriptor {
        // Square, size pixels on each side; createBitmap throws if size is not positive.
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val half = size / 2f
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = iconStyle.clusterStrokeColor }
        // The stroke circle fills the bitmap; the background circle drawn over it is smaller by
        // clusterStrokeWidth, leaving a ring of that width.
        canvas.drawCircle(half, half, half, paint)
        canvas.drawCircle(half, half, half - iconStyle.clusterStrokeWidth, paint.apply { color = iconStyle.clusterBackgroundColor })
        text?.let {
            paint.apply {
                color = iconStyle.clusterTextColor
                textAlign = Paint.Align.CENTER
                // The text height is half the icon, 20 for a 40 px icon.
                textSize = half
            }
            // ascent is negative, so subtracting half of descent plus ascent lowers the baseline
            // until the glyphs sit centred vertically.
            canvas.drawText(it, half, half - (paint.descent() + paint.ascent()) / 2, paint)
        }
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }
}
