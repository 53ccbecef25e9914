/*
 * Checks the trip detail screen for trip 202, started with the select-trip-by-id task. It covers
 * the trip's content, markers and route overlay, the full-screen map menu with the height profile
 * and the trip's places, navigation along the route, and two ways of navigating to the start.
 * Expected coordinates come from the start and end fields, so the profile, navigation and map
 * checks share one pair of points. Location is granted and moved through shared helpers, except in
 * one test that turns the providers off by hand so the screen first sees no location.
 */
package pl.norririo.treespot.application_basic.screen.trip.detail

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.maps.model.LatLng
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.HeightProfile.HeightProfile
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
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail.TripMenuCreator
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.framework.treespot_framework.taskFactories.RouterMapTaskFactory
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.treespot.application_basic.ListsContent
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.grantLocation
import pl.norririo.treespot.application_basic.idle
import pl.norririo.treespot.application_basic.moveUserTo
import pl.norririo.treespot.application_basic.screen.map.GlobalMapActivity
import pl.norririo.treespot.application_basic.shoot
import pl.norririo.treespot.application_basic.startScreen
import pl.norririo.treespot.application_basic.texts

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class TripDetailActivityTest {

    @get:Rule
    val content = ListsContent()

    /** The ends of trip 202's route, as the app builds it from the content server's GPX track of 20 points. */
    private val start = BaseLatLngAlt(51.4795, 14.9512, 112.0)
    /**
     * The end has a lower altitude than the start, and profile points are compared with both,
     * altitude included.
     */
    private val end = BaseLatLngAlt(51.526148, 14.9812, 103.5)

    /** A trip from its list: its content and places, its route with start and end on the map, navigation along it. */
    @Test
    fun showsTheTripItsPlacesAndRouteAndNavigatesAlongIt() {
        grantLocation()
        val screen = startScreen<TripDetailActivity>(Bundle().putItemId(202).putTask(RouterMapTaskFactory.SELECT_TRIP_BY_ID))
        screen.shoot("trip-detail")

        assertEquals("Nad Nysą z Przewozu", screen.findViewById<TextView>(R.id.item_name).text)
        assertEquals("Średnia", screen.findViewById<TextView>(R.id.item_difficulty).text)
        // The places counter is text: one place lies on the route, the same one the places panel
        // lists later.
        assertEquals("1", screen.findViewById<TextView>(R.id.places_counter).text)
        val map = screen.findViewById<ControlledMapView>(R.id.map_view).map!!
        // mapNotNull drops markers without a title, so untitled markers on the map do not affect
        // the check.
        assertEquals(listOf("Start", "Meta"), map.markers.mapNotNull { it.title })
        assertTrue(map.tileOverlays.isNotEmpty())

        // Full-screen mode must show the trip menu button, and idle() runs before its visibility
        // is read.
        screen.findViewById<View>(R.id.map_full_screen_button).performClick()
        idle()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.trip_menu_button).visibility)
        // The map fragment sits in the child fragment manager of the fragment in
        // fragment_container.
        val mapFragment = screen.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.childFragmentManager
            .findFragmentById(R.id.trip_detail_map_container) as TripDetailMapFragment
        mapFragment.tripMenuCreator.subActionButtons.getValue(TripMenuCreator.CHART_BUTTON_ID).performClick()
        // Profile points are turned into BaseLatLngAlt so they compare with start and end. Size,
        // first and last go into one list so that a failure shows all three.
        val profile = screen.findViewById<HeightProfile>(R.id.chart_view).points.map { BaseLatLngAlt(it.latitude, it.longitude, it.altitude) }
        assertEquals(listOf(20, start, end), listOf(profile.size, profile.first(), profile.last()))
        mapFragment.tripMenuCreator.subActionButtons.getValue(TripMenuCreator.POI_BUTTON_ID).performClick()
        idle()
        assertEquals(listOf("Wieża widokowa w Przewozie"), mapFragment.poiFragment.listView.texts(R.id.item_name))
        screen.shoot("trip-detail-places")

        // This button starts navigation along the route. The user then moves to the start and to
        // the end, and each move updates the navigation panel.
        screen.findViewById<View>(R.id.on_trip_navigation_button).performClick()
        idle()
        moveUserTo(start.latitude, start.longitude)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.navigation).visibility)
        // At the start, the speed reads 0 km/h and the info says the user is on the route.
        assertEquals("0 km/h", screen.findViewById<TextView>(R.id.navigation_speed).text)
        assertEquals("Jesteś na trasie", screen.findViewById<TextView>(R.id.navigation_info).text)
        val atStart = screen.findViewById<TextView>(R.id.navigation_distance).text.toString()
        moveUserTo(end.latitude, end.longitude)
        assertEquals("Koniec trasy", screen.findViewById<TextView>(R.id.navigation_info).text)
        // Only a change in the distance text between start and end is checked, not its value.
        assertTrue(atStart != screen.findViewById<TextView>(R.id.navigation_distance).text.toString())
        screen.shoot("trip-detail-navigation")
    }

    /** Navigation to the start waits out a first unknown location (providers off) and starts with the first fix. */
    @Test
    fun navigationToTheStartWaitsForTheUsersLocation() {
        // Permission is granted directly but both providers are off, so the screen starts with no
        // known location.
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).forEach { shadowOf(locationManager).setProviderEnabled(it, false) }
        val screen = startScreen<TripDetailActivity>(Bundle().putItemId(202).putTask(RouterMapTaskFactory.SELECT_TRIP_BY_ID))
        screen.findViewById<View>(R.id.by_google_navigation_button).performClick()
        idle()
        // Location is granted and a fix supplied only after the navigation button was clicked.
        grantLocation()
        moveUserTo(51.5, 15.0)
        // Every started intent is drained, so exactly one URL is expected. Its destination is the
        // route's start and its source the user's point, formatted by Double.toString as
        // 51.5,15.0.
        val started = generateSequence { shadowOf(screen).nextStartedActivity }.map { it.dataString }.toList()
        assertEquals(listOf("http://maps.google.com/maps?daddr=${start.latitude},${start.longitude}&saddr=51.5,15.0"), started)
    }

    /** Navigation to the start along the trails opens the map on the user's position and the route's start. */
    @Test
    fun navigationToTheStartAlongTheTrailsShowsTheUserAndTheStartOnTheMap() {
        grantLocation()
        val screen = startScreen<TripDetailActivity>(Bundle().putItemId(202).putTask(RouterMapTaskFactory.SELECT_TRIP_BY_ID))
        val mapFragment = screen.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.childFragmentManager
            .findFragmentById(R.id.trip_detail_map_container) as TripDetailMapFragment
        // The navigation dialog is reached through the map fragment, and its to-start-by-router
        // choice starts the global map.
        screen.findViewById<View>(R.id.navigation_button).performClick()
        idle()
        mapFragment.navigationDialog.requireView().findViewById<View>(R.id.navigation_to_start_by_router).performClick()
        idle()
        moveUserTo(51.5, 15.0)
        // The user is moved before the global map is built from the started intent.
        val map = Robolectric.buildActivity(GlobalMapActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        idle()
        val camera = map.findViewById<ControlledMapView>(R.id.map_view).map!!
        val shown = camera.projection.visibleRegion.latLngBounds
        // A zoom above 10 and visible bounds holding both the user's point and the start mean the
        // camera framed both.
        assertTrue(camera.cameraPosition.zoom > 10f && listOf(LatLng(51.5, 15.0), LatLng(start.latitude, start.longitude)).all(shown::contains))
    }
}
