/*
 * Checks that RouterTileProvider draws a route in the style its stylist maps to the route's id, on
 * the tile the line crosses. A tile the line doesn't touch comes back as NO_TILE.
 */
package pl.norririo.framework.core_treespot_framework.router.tile

import android.graphics.BitmapFactory
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pl.norririo.framework.core.color.ColorValue
import pl.norririo.framework.core_database.configuration.LineType
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.framework.core_treespot_framework.router.style.SegmentStyle
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RouterTileProviderTest {

    /** A trip's route is drawn in its colour on the tile it crosses, and no tile elsewhere. */
    @Test
    fun drawsTheRouteInItsColourOnlyWhereItRuns() {
        // Id 7 is the key looked up in the stylist's map below.
        val route = object : MapSegment(7) {
            // A horizontal line at latitude 0.5, from longitude −1 to 1, crossing longitude 0.
            override val points = listOf(BaseLatLngAlt(0.5, -1.0, 0.0), BaseLatLngAlt(0.5, 1.0, 0.0))
        }
        // Red line, width 4; the second colour is transparent.
        val red = SegmentStyle(ColorValue.fromColor(Color.RED, false), Color.TRANSPARENT, 4f, LineType.NORMAL)
        val provider = RouterTileProvider(listOf(route), RouterStylist.PredefinedStylist(mapOf(7 to listOf(red))))

        // At zoom 1 the point (0.5, 0) lies in tile (1, 0) at about pixel (0, 254.6).
        val tile = provider.getTile(1, 0, 1)
        // tile.data holds encoded image bytes, and decoding them gives pixels to sample.
        val bitmap = BitmapFactory.decodeByteArray(tile.data, 0, tile.data!!.size)
        assertEquals(Color.RED, bitmap.getPixel(0, 254))
        // At zoom 3, tile x=0 covers longitudes far west of the line, so nothing is drawn there.
        assertSame(provider.NO_TILE, provider.getTile(0, 1, 3))
    }
}
