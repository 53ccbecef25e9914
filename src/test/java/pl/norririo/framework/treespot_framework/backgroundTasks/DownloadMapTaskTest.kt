/*
 * Checks the offline map download from start to finish. DownloadMapTask gets a small area and
 * zooms 10 to 11 in a Bundle and runs with an error callback that fails the test. Afterwards the
 * offline map provider must report a size above zero, and a tile file saved for zoom 11 must be
 * read back by OSMTileProvider with the same bytes. The ListsContent rule supplies the app content
 * for the run.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks

import android.content.Context
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import java.io.File
import kotlinx.coroutines.runBlocking
import library.admistad.pl.map_library.TileProvider.OsmProvider.OSMTileProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.treespot_framework.settings.offlineDataProviders.OfflineMapDataProvider
import pl.norririo.treespot.application_basic.ListsContent

@RunWith(RobolectricTestRunner::class)
class DownloadMapTaskTest {

    @get:Rule
    val content = ListsContent()

    @Test
    fun theTilesOfTheAreaLandWhereTheMapsCardSizesThemAndTheMapReadsThemOffline() {
        // These are the keys the task reads: a LatLngBounds for the area and the lowest and
        // highest zoom.
        val area = Bundle().apply {
            putParcelable("offlineMapsBounds", LatLngBounds(LatLng(51.40, 15.10), LatLng(51.42, 15.14)))
            putInt("minOfflineMapsZoom", 10)
            putInt("maxOfflineMapsZoom", 11)
        }
        // The error callback rethrows, so a failed download fails the test instead of being lost.
        DownloadMapTask(area).execute({}, { throw AssertionError(it) })

        assertTrue(runBlocking { OfflineMapDataProvider().loadSizeInMB() } > 0)
        val filesDir = ApplicationProvider.getApplicationContext<Context>().filesDir
        // Tiles are stored as a folder per zoom, then a folder per column, then a numbered file,
        // so the first file under zoom 11 is a real tile.
        val tile = File(filesDir, "Mapy offline/MAPNIK/11").walkTopDown().first { it.isFile }
        // The parent folder's number and the file's base name are passed as the first two
        // arguments with zoom 11, as the tile provider addresses the same file.
        val shown = OSMTileProvider(filesDir.absolutePath).getTile(tile.parentFile!!.name.toInt(), tile.name.substringBefore('.').toInt(), 11)
        assertArrayEquals(tile.readBytes(), shown!!.data)
    }
}
