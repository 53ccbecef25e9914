/*
 * Drives the global map screen through four task setups passed in the extras: all places as
 * markers, the global router with tappable route segments, a category filter over places, and
 * places loaded from a raw SQL query. Two extension properties read the live GoogleMap from the
 * ControlledMapView and turn its markers into sorted names through their SimpleItem tags. Map
 * listeners are called directly with markers or coordinates instead of simulated touches.
 * Activities the screen starts are read from the shadow's queue.
 */
package pl.norririo.treespot.application_basic.screen.map

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core_treespot_framework.router.RouterTypePickHelper
import pl.norririo.framework.core_treespot_framework.tasks.GlobalMapTasks
import pl.norririo.framework.treespot_database.colorParams.ColorParamMemory
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.types.ItemType
import pl.norririo.framework.treespot_framework.baseViewModel.TreespotFilterViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.extensions.getItemId
import pl.norririo.framework.treespot_framework.extensions.putMapUpdateStrategy
import pl.norririo.framework.treespot_framework.extensions.putRawSql
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.application_basic.ListsContent
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.grantLocation
import pl.norririo.treespot.application_basic.idle
import pl.norririo.treespot.application_basic.moveUserTo
import pl.norririo.treespot.application_basic.screen.filter.MapFilterCategoryDialog
import pl.norririo.treespot.application_basic.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.application_basic.shoot
import pl.norririo.treespot.application_basic.startScreen
import pl.norririo.treespot.application_basic.texts
import pl.norririo.treespot.luzyce_bory.RouterSettings
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class GlobalMapActivityTest {

    @get:Rule
    val content = ListsContent()

    /**
     * The map is asserted non-null, so any check that reads it fails at once if the view has no
     * GoogleMap.
     */
    private val GlobalMapActivity.map: GoogleMap get() = findViewById<ControlledMapView>(R.id.map_view).map!!

    /**
     * Every marker's tag must be a SimpleItem or the cast throws. Names are sorted so the
     * comparison does not depend on the order the markers were added in.
     */
    private val GlobalMapActivity.markerNames get() = map.markers.map { (it.tag as SimpleItem).name }.sorted()

    @Test
    fun mapShowsEveryPlaceAsMarkerWhoseWindowOpensThePlace() {
        val screen = startScreen<GlobalMapActivity>(Bundle().putTask(GlobalMapTasks.SHOW_ALL_POIS).putMapUpdateStrategy(MapUpdateStrategy.POIS))
        assertEquals(listOf("Leśne jezioro", "Torfowisko pod Ruszowem", "Wieża widokowa w Przewozie"), screen.markerNames)
        // The marker for item 102 is picked by its tag's id, not by its position in the markers
        // list.
        val marker = screen.map.markers.first { (it.tag as SimpleItem).id == 102 }
        // The marker click comes before the info window click, in the same order as a user's taps.
        screen.map.onMarkerClickListener!!.onMarkerClick(marker)
        screen.map.onInfoWindowClickListener!!.onInfoWindowClick(marker)
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(ItemDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(102, detail.extras!!.getItemId())
    }

    @Test
    fun tappedRouteSelectsItsTripAndOpensThePanelUntilBack() {
        // Colour params an earlier test of this sandbox may have set are put back to the defaults.
        ColorParamMemory.setParamsJson(RouterSettings.defaultColorParamsJson)
        // Two tasks are chained into one Bundle, so the screen receives both the router
        // preparation and the segment observation, with segments as the update strategy.
        val screen = startScreen<GlobalMapActivity>(Bundle().putTask(RouterTypePickHelper.PREPARE_GLOBAL_ROUTER)
            .putTask(GlobalMapTasks.OBSERVE_SQL_SEGMENTS).putMapUpdateStrategy(MapUpdateStrategy.SEGMENTS))
        // Before any tap, one tile overlay is on the map; selecting a trip must add a second one.
        assertEquals(1, screen.map.tileOverlays.size)

        // A point of trip 201's GPX track, of the route the app built at its start.
        screen.map.onMapClickListener!!.onMapClick(LatLng(51.414355, 15.177084))
        idle()
        // dataFragment is cast to GlobalMapFragment to reach the trip selector, the pager and the
        // trip panel.
        val fragment = screen.dataFragment as GlobalMapFragment
        screen.shoot("global-map-trip")
        assertEquals(201, fragment.tripSelector.selectedTripId)
        assertEquals(2, screen.map.tileOverlays.size)
        assertEquals(View.VISIBLE, fragment.pagerView.visibility)
        assertEquals(listOf("Pętla wokół Ruszowa"), fragment.pagerView.findViewById<RecyclerView>(R.id.list).texts(R.id.item_name))

        // Back first undoes the trip selection. The extra overlay goes, the panel closes, and the
        // activity keeps running instead of finishing.
        screen.onBackPressed()
        assertEquals(1, screen.map.tileOverlays.size)
        assertFalse(fragment.tripPanel.isOpened)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun categoryFilterNarrowsThePlaces() {
        val screen = startScreen<GlobalMapActivity>(Bundle().putTask(GlobalMapTasks.SHOW_ALL_POIS).putTask(GlobalMapTasks.ENABLE_POI_FILTER))
        screen.findViewById<View>(R.id.toolbar_filter_button).performClick()
        idle()
        assertTrue(screen.supportFragmentManager.fragments.any { it is MapFilterCategoryDialog })
        // The filter is pushed straight into the activity-scoped TreespotFilterViewModel that
        // ViewModelProviders.of(screen) returns, bypassing the dialog's controls. Category_id 3
        // leaves one place.
        ViewModelProviders.of(screen).get(TreespotFilterViewModel::class.java).filterSubject.onNext(listOf(FilterOption.EQ("item.category_id", 3)))
        idle()
        assertEquals(listOf("Wieża widokowa w Przewozie"), screen.markerNames)
    }

    @Test
    fun placesOfTheRawQueryLoadAndTheButtonsCentreOnTheUserAndShowOfflineTiles() {
        grantLocation()
        // The query selects places whose main category is 1, and only one of the three places
        // matches.
        val sql = ItemSqlBuilder().withSimple().filterByType { FilterOption.EQ(it, ItemType.PLACE) }
            .filterByMainCategoryId { FilterOption.EQ(it, 1) }.buildSql()
        val screen = startScreen<GlobalMapActivity>(Bundle().putTask(GlobalMapTasks.LOAD_POIS_FROM_RAW_SQL).putRawSql(sql))
        assertEquals(listOf("Leśne jezioro"), screen.markerNames)

        // The user is moved before the location button is tapped, so the camera has a position to
        // centre on. Latitude is compared within 1e-6.
        moveUserTo(51.45, 15.0)
        screen.findViewById<View>(R.id.location_button).performClick()
        assertEquals(51.45, screen.map.cameraPosition.target.latitude, 1e-6)
        // The directory is created under filesDir before the layer button is tapped, and one tile
        // overlay is expected afterwards.
        File(screen.filesDir, "Mapy offline/MAPNIK").mkdirs()
        screen.findViewById<View>(R.id.map_layer_button).performClick()
        assertEquals(1, screen.map.tileOverlays.size)
    }
}
