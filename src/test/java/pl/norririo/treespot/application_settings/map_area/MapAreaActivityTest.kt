/*
 * Opens the map area screen, moves its map camera to a chosen centre, then presses download and
 * checks the intent of the service it starts. That intent must carry bounds centred on the camera
 * and a weight of 1 for the map download task, and the screen must show a size label computed from
 * those bounds. The screen must be finishing afterwards.
 */
package pl.norririo.treespot.application_settings.map_area

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pl.norririo.framework.core.extensions.getServiceTaskWeight
import pl.norririo.framework.core_treespot_framework.map.MapAreaUtils
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.treespot.application_basic.ListsContent
import pl.norririo.treespot.application_basic.idle
import pl.norririo.treespot.application_basic.shoot
import pl.norririo.treespot.application_settings.R

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class MapAreaActivityTest {

    @get:Rule
    val content = ListsContent()

    @Test
    fun theAreaMovedIntoTheFrameGoesToTheMapDownloadWithItsEstimatedSize() {
        val screen = Robolectric.buildActivity(MapAreaActivity::class.java).setup().get()
        idle()
        // The map view is the first child of the root view of the fragment in the map frame.
        val map = (screen.supportFragmentManager.findFragmentById(R.id.map_frame)!!.requireView() as ViewGroup).getChildAt(0) as MapView
        map.getMapAsync { it.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(51.45, 15.05), 11f)) }
        idle()
        screen.shoot("map-area")

        screen.findViewById<View>(R.id.download).performClick()
        val download = shadowOf(screen).nextStartedService.extras!!
        val bounds = download.getParcelable<LatLngBounds>("offlineMapsBounds")!!
        // The centre is checked to within 0.001 degrees of the camera target.
        assertEquals(51.45, bounds.center.latitude, 1e-3)
        assertEquals(15.05, bounds.center.longitude, 1e-3)
        assertEquals(1, download.getServiceTaskWeight(TreespotTaskConstants.DOWNLOAD_MAP_TASK))
        val kB = MapAreaUtils.calculateSizeOfMap(15, 10, bounds.southwest, bounds.northeast)
        // The label switches units above 2048 kB: for example 3072 kB reads as 3 MB, while 2048 kB
        // stays in kB.
        assertEquals(if (kB > 2048) "${kB / 1024} MB" else "$kB kB", screen.findViewById<TextView>(R.id.estimated_size).text)
        assertTrue(screen.isFinishing)
    }
}
