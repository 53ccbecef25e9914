/*
 * Renders route segments into 256-pixel map tiles on demand for a tile overlay. Styles are worked
 * out once at construction, keyed by segment id, and reused for every tile. Each getTile call
 * projects every segment's points with Web Mercator into this tile's pixel space, strokes the path
 * once per style, and returns the bitmap as PNG, or NO_TILE when nothing visible was drawn.
 */
package pl.norririo.framework.core_treespot_framework.router.tile

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import java.io.ByteArrayOutputStream
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin

/**
 * Draws [segments] into map tiles, each line in the styles [stylist] gives its segment (later styles over
 * earlier ones); a tile no segment crosses is NO_TILE.
 */
class RouterTileProvider(private val segments: List<MapSegment>, stylist: RouterStylist) : TileProvider {

    private val styles = stylist.generateSegmentStyles(segments)

    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        // The world's width in pixels at this zoom: at zoom 2 it is 4 × 256 = 1024, so tile x = 1
        // covers pixels 256 to 511.
        val scale = 2.0.pow(zoom) * TILE_SIZE
        val bitmap = Bitmap.createBitmap(TILE_SIZE, TILE_SIZE, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        var drawn = false
        segments.forEach { segment ->
            if (segment.points.size < 2) return@forEach
            val path = Path()
            segment.points.forEachIndexed { index, point ->
                val px = ((point.longitude + 180) / 360 * scale - x * TILE_SIZE).toFloat()
                val sinLat = sin(point.latitude * PI / 180)
                val py = ((0.5 - ln((1 + sinLat) / (1 - sinLat)) / (4 * PI)) * scale - y * TILE_SIZE).toFloat()
                if (index == 0) path.moveTo(px, py) else path.lineTo(px, py)
            }
            styles[segment.id].orEmpty().forEach { style ->
                canvas.drawPath(path, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    this.style = Paint.Style.STROKE
                    color = style.color.firstColor
                    strokeWidth = style.width * STROKE_SCALE
                })
                drawn = true
            }
        }
        // A path lying wholly off the tile still sets drawn, so the bitmap is also compared with a
        // blank one.
        if (!drawn || bitmap.sameAs(Bitmap.createBitmap(TILE_SIZE, TILE_SIZE, Bitmap.Config.ARGB_8888))) return NO_TILE
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        return Tile(TILE_SIZE, TILE_SIZE, out.toByteArray())
    }

    private companion object {
        const val TILE_SIZE = 256
        const val STROKE_SCALE = 2f
    }
}
