package pl.norririo.treespot.application_basic.screen.trip.detail

import android.os.Bundle
import android.view.View
import android.widget.TextView
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.HeightProfile.HeightProfile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail.TripMenuCreator
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.framework.treespot_framework.taskFactories.RouterMapTaskFactory
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.treespot.application_basic.ListsContent
import pl.norririo.treespot.application_basic.ListsTestApp
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.grantLocation
import pl.norririo.treespot.application_basic.idle
import pl.norririo.treespot.application_basic.moveUserTo
import pl.norririo.treespot.application_basic.shoot
import pl.norririo.treespot.application_basic.startScreen
import pl.norririo.treespot.application_basic.texts

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ListsTestApp::class, qualifiers = "w360dp-h640dp-xxhdpi")
class TripDetailActivityTest {

    @get:Rule
    val content = ListsContent()

    private val route = listOf(BaseLatLngAlt(51.4012, 15.1701, 120.0), BaseLatLngAlt(51.4055, 15.1782, 150.0), BaseLatLngAlt(51.4168, 15.1925, 130.0))

    /** A trip from its list: its content and places, its route with start and end on the map, navigation along it. */
    @Test
    fun showsTheTripItsPlacesAndRouteAndNavigatesAlongIt() {
        grantLocation()
        BaseTreespotApplication.controlledRouter.createBasicRouter(listOf(RouteSegment(201, route)))
        val screen = startScreen<TripDetailActivity>(Bundle().putItemId(201).putTask(RouterMapTaskFactory.SELECT_TRIP_BY_ID))
        screen.shoot("trip-detail")

        assertEquals("Pętla wokół Ruszowa", screen.findViewById<TextView>(R.id.item_name).text)
        assertEquals("Łatwa", screen.findViewById<TextView>(R.id.item_difficulty).text)
        assertEquals("2", screen.findViewById<TextView>(R.id.places_counter).text)
        val map = screen.findViewById<ControlledMapView>(R.id.map_view).map!!
        assertEquals(listOf("Start", "Meta"), map.markers.mapNotNull { it.title })
        assertTrue(map.tileOverlays.isNotEmpty())

        screen.findViewById<View>(R.id.map_full_screen_button).performClick()
        idle()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.trip_menu_button).visibility)
        val mapFragment = screen.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.childFragmentManager
            .findFragmentById(R.id.trip_detail_map_container) as TripDetailMapFragment
        mapFragment.tripMenuCreator.subActionButtons.getValue(TripMenuCreator.CHART_BUTTON_ID).performClick()
        assertEquals(route, screen.findViewById<HeightProfile>(R.id.chart_view).points)
        mapFragment.tripMenuCreator.subActionButtons.getValue(TripMenuCreator.POI_BUTTON_ID).performClick()
        idle()
        assertEquals(listOf("Torfowisko pod Ruszowem", "Leśne jezioro"), mapFragment.poiFragment.listView.texts(R.id.item_name).sorted().reversed())
        screen.shoot("trip-detail-places")

        screen.findViewById<View>(R.id.on_trip_navigation_button).performClick()
        idle()
        moveUserTo(51.4012, 15.1701)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.navigation).visibility)
        assertEquals("0 km/h", screen.findViewById<TextView>(R.id.navigation_speed).text)
        assertEquals("Jesteś na trasie", screen.findViewById<TextView>(R.id.navigation_info).text)
        val atStart = screen.findViewById<TextView>(R.id.navigation_distance).text.toString()
        moveUserTo(51.4168, 15.1925)
        assertEquals("Koniec trasy", screen.findViewById<TextView>(R.id.navigation_info).text)
        assertTrue(atStart != screen.findViewById<TextView>(R.id.navigation_distance).text.toString())
        screen.shoot("trip-detail-navigation")
    }
}
