/*
 * Wraps another tile provider and enlarges every tile it returns. The bytes are decoded, drawn
 * with filtering onto a bitmap of twice the width and height, then encoded again as PNG.
 */
package library.admistad.pl.map_library.TileProvider.OsmProvider

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import java.io.ByteArrayOutputStream

/**
 * Redraws the tiles of [provider] at twice their size, so that they stay readable on dense screens.
 */
class CanvasTileProvider(private val provider: TileProvider) : TileProvider {

    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
        val tile = provider.getTile(x, y, zoom) ?: return null
        // A tile with no data, or with data that does not decode as an image, is passed on
        // unchanged rather than dropped.
        val data = tile.data ?: return tile
        val source = BitmapFactory.decodeByteArray(data, 0, data.size) ?: return tile
        val scaled = Bitmap.createBitmap(source.width * 2, source.height * 2, Bitmap.Config.ARGB_8888)
        Canvas(scaled).drawBitmap(source, null, Rect(0, 0, scaled.width, scaled.height), Paint(Paint.FILTER_BITMAP_FLAG))
        val out = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.PNG, 100, out)
        // The new tile reports the doubled size, so a 256 px source becomes a 512 by 512 tile.
        return Tile(scaled.width, scaled.height, out.toByteArray())
    }
}
