/*
 * Builds a map screen around a ControlledMapView and wires it to the screen's view model.
 * onViewCreated takes the map view and the arguments' camera strategy before any lazy helper is
 * made. It then hooks the buttons, the tap listener, the location stream and the trip selector,
 * and acts on the argument tasks last. Places reach the map through putPois and onPoiLoaded, and
 * routes through drawRoutes, observeSegments and onSegmentsReady. Both record what they show in
 * shownPois and shownSegments, which onMapContentReady uses to move the camera and onMapClick uses
 * to hit-test taps. A hit reloads the view model's list, whose first item observeClickedTrips
 * hands to the trip selector.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.map

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.TileOverlayOptions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.Poi.PoiCreator
import library.admistad.pl.map_library.TileProvider.OsmProvider.OsmTileCreator
import library.admistad.pl.map_library.TileProvider.OsmProvider.TileSource
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.extensions.toLatLng
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.core_treespot_framework.router.RouterTypePickHelper
import pl.norririo.framework.core_treespot_framework.router.click.ClickedInfo
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.framework.core_treespot_framework.router.tile.RouterTileProvider
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.tasks.GlobalMapTasks
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.types.ItemType
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.baseViewModel.TreespotFilterViewModel
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.extensions.getMapUpdateStrategy
import pl.norririo.framework.treespot_framework.extensions.getNavigationPoints
import pl.norririo.framework.treespot_framework.extensions.getRawSql
import pl.norririo.framework.treespot_framework.extensions.getTripRawSql
import pl.norririo.framework.treespot_framework.mapHelpers.BaseMapPositionUpdater
import pl.norririo.framework.treespot_framework.mapHelpers.MapPositionUpdater
import pl.norririo.framework.treespot_framework.mapHelpers.TileController
import pl.norririo.framework.treespot_framework.mapHelpers.selectors.BaseGlobalMapTripSelector
import pl.norririo.framework.treespot_framework.mapHelpers.selectors.MapPosition
import pl.norririo.framework.treespot_framework.mapHelpers.selectors.TripSelector
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.core_framework.router.Router
import java.io.File
import kotlin.math.hypot

/**
 * A map screen: the map of [baseMapLayoutId] (ids map_view, location_button, map_layer_button)
 * under the screen's [layoutId], whose root is a ViewGroup. It does what the tasks of its
 * arguments ask: draws every trip's route once there is a router (PREPARE_GLOBAL_ROUTER; the
 * trips of the arguments' trip query with OBSERVE_SQL_SEGMENTS), shows the places
 * (SHOW_ALL_POIS) or those of the arguments' query (LOAD_POIS_FROM_RAW_SQL), narrows the places
 * by the filter panel's categories (ENABLE_POI_FILTER). A tap on a route selects its trip.
 */
abstract class AbstractGlobalMapFragment<T : AbstractSimpleItem, P : AbstractSimpleItem> : ArgumentProcessorFragment() {

    /**
     * Turns places into map markers; onPoiLoaded hands it each list to show, with each item's
     * position as the marker location.
     */
    abstract val poiCreator: PoiCreator<P>

    /**
     * onCreateView puts this layout at index 0 of the screen's root, so it sits beneath the
     * screen's own views in drawing order.
     */
    abstract val baseMapLayoutId: Int

    /** Activity-scoped, shared with the screen. */
    abstract val viewModel: AbstractMapViewModel<T, P>

    /** The panel showing the selected trip; none by default. */
    open val tripPanel: BaseTripDetailPanel? = null

    /**
     * Set from the layout in onViewCreated; reading it earlier throws, which is why
     * onSaveInstanceState and onLowMemory check isInitialized first.
     */
    lateinit var mapView: ControlledMapView
        private set

    /**
     * Made on first use, so only after mapView is set; this class adds and removes its overlays
     * through it under the keys SEGMENTS_TILE and LAYER_TILE.
     */
    val tileController: TileController by lazy { TileController(mapView) }

    /** What the camera follows: the arguments' strategy unless the screen sets another. */
    var mapUpdateStrategy: List<MapUpdateStrategy> = emptyList()

    /**
     * Made on first use with the strategy list as it is at that moment; onViewCreated sets
     * mapUpdateStrategy from the arguments before anything reads this, so the updater gets the
     * arguments' strategy.
     */
    val mapPositionUpdater: MapPositionUpdater<P> by lazy { BaseMapPositionUpdater(mapUpdateStrategy, mapView) }

    /** Draws the selected trip in the router settings' colour and width. */
    open val tripSelector: TripSelector<T, P> by lazy {
        // Read from the application's settings when the selector is first used.
        val routerSettings = BaseTreespotApplication.settings.databaseSettings.routerSettings
        // Given this fragment's compositeDisposable and tileController, so the selector's
        // subscriptions and overlays go into the same containers as the fragment's own.
        BaseGlobalMapTripSelector(
            this, compositeDisposable, tileController, viewModel, this, mapView,
            RouterStylist.OneColorStyling(routerSettings.selectedTripColor, routerSettings.selectedTripWidth)
        )
    }

    /**
     * Written by observeUserPosition and read when the location button is tapped; LastUserLocation
     * keeps its value volatile, so a write from another thread is seen.
     */
    private val userLocation = LastUserLocation()

    /** Emits the user's last location once, on each subscription. */
    val lastUserLocation: Observable<LastUserLocation> get() = Observable.just(userLocation)

    /**
     * A query of places only; each submitted filter is added to this one builder, which is then
     * pushed to the repository again.
     */
    private val poiSqlBuilder = ItemSqlBuilder().withSimple().filterByType { FilterOption.EQ(it, ItemType.PLACE) }

    /**
     * The places last handed to onPoiLoaded; onMapContentReady frames the camera on them.
     */
    private var shownPois: List<P> = emptyList()

    /**
     * The segments last drawn, only those the router holds; used both to frame the camera and to
     * find which route a tap hit.
     */
    private var shownSegments: List<RouteSegment> = emptyList()

    /**
     * The container is passed only for layout params, without attaching; the cast requires the
     * screen's root to be a ViewGroup.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(layoutId, container, false) as ViewGroup
        root.addView(inflater.inflate(baseMapLayoutId, root, false), 0)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mapView = view.findViewById(R.id.map_view)
        // The map view gets back the state that onSaveInstanceState stored under MAP_STATE; on a
        // first creation this is null.
        mapView.onCreate(savedInstanceState?.getBundle(MAP_STATE))
        // Set before super.onViewCreated and before the lazy mapPositionUpdater is made; when the
        // arguments hold no strategy, the one the screen set stays.
        mapUpdateStrategy = arguments?.getMapUpdateStrategy() ?: mapUpdateStrategy
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.location_button)?.onClick { moveToUser() }
        view.findViewById<View>(R.id.map_layer_button)?.onClick { switchMapLayer() }
        mapView.addOnMapClickListener(::onMapClick)
        observeUserPosition()
        observeClickedTrips()
        tripSelector.startObserving()
        // Runs after the listeners above are set up, so results that the tasks start find them in
        // place.
        handleTasks()
        // A trip's navigation to its start hands on the user's position and the start.
        arguments?.getNavigationPoints()?.let { mapPositionUpdater.moveToNavigationPoints(it) }
    }

    /** Shows [pois] as the map's markers; a screen then calls [onMapContentReady] to move the camera. */
    open fun onPoiLoaded(pois: List<P>) {
        // Kept for onMapContentReady, which frames the camera on the places.
        shownPois = pois
        poiCreator.setItems(pois) { it.position }
    }

    /** Moves the camera to what the map shows, as [mapUpdateStrategy] asks. */
    fun onMapContentReady() {
        // Called after new places or routes arrive (onSegmentsReady calls it itself); both lists
        // go with the current strategy, so the camera can frame either.
        mapPositionUpdater.moveToPois(shownPois, mapUpdateStrategy)
        mapPositionUpdater.moveToSegments(shownSegments, mapUpdateStrategy)
    }

    /** Draws the routes the view model's segment filterer hands out, styled by [defaultStylist]. */
    open fun observeSegments(router: Router, defaultStylist: (List<RouteSegment>) -> RouterStylist) {
        // Each emission is styled by defaultStylist from its own segments before it is drawn.
        compositeDisposable.add(viewModel.segmentFilterer.drawIngredientEmitter
            .subscribe({ onSegmentsReady(defaultStylist(it.segments), it.segments, router) }, { throw it }))
    }

    /** Draws those of [segments] that [router] holds, with [stylist]. */
    fun onSegmentsReady(stylist: RouterStylist, segments: List<RouteSegment>, router: Router) {
        // Moved to the main thread, since the segment stream may emit elsewhere and the map's
        // overlays and camera must change there.
        AndroidSchedulers.mainThread().scheduleDirect {
            // Segments whose id the router's segmentMap lacks are dropped, so they are neither
            // drawn nor hit by taps; e.g. with 5 segments and 3 of their ids in the map, 3 are
            // shown.
            shownSegments = segments.filter { router.segmentMap.containsKey(it.id) }
            // Added under SEGMENTS_TILE each time, the one key the routes are drawn under.
            tileController.addTile(TileOverlayOptions().tileProvider(RouterTileProvider(shownSegments, stylist)), SEGMENTS_TILE)
            onMapContentReady()
        }
    }

    /** Shows the POIs of [sql]. */
    fun loadPois(sql: RawSql) {
        // The query runs on the io scheduler, and the places arrive on the main thread, where the
        // markers are set.
        compositeDisposable.add(viewModel.poiRepository.getAndConvertItems(sql)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ putPois(it) }, { throw it }))
    }

    /**
     * The same path the loaded places take, so a screen can show a list it built itself.
     */
    fun putPois(pois: List<P>) = onPoiLoaded(pois)

    /** Screens with a height profile remove its marker from the map. */
    open fun clearHeightMarker() {}

    /**
     * The two corners of the bounds go to the updater with the 60 dp margin converted to pixels.
     */
    fun moveTo(position: MapPosition) = mapPositionUpdater.moveToLatLngs(
        listOf(position.bounds.southwest, position.bounds.northeast), context.dip(BOUNDS_MARGIN_DP)
    )

    /**
     * After this, the location button does nothing until the next location update arrives.
     */
    fun clearMapLastUserLocation() = userLocation.clear()

    /**
     * The map view gets the lifecycle calls: start and resume after super, pause and stop before
     * it.
     */
    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }

    override fun onStop() {
        mapView.onStop()
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only once the view was made; the map view writes its state into a fresh bundle under
        // MAP_STATE, which onViewCreated hands back.
        if (::mapView.isInitialized) outState.putBundle(MAP_STATE, Bundle().also { mapView.onSaveInstanceState(it) })
    }

    override fun onLowMemory() {
        super.onLowMemory()
        if (::mapView.isInitialized) mapView.onLowMemory()
    }

    override fun onDestroyView() {
        // Destroyed with the fragment's view, since onViewCreated takes a new map view each time
        // the view is made.
        mapView.onDestroy()
        super.onDestroyView()
    }

    private fun handleTasks() {
        // The router is asked for asynchronously; drawing moves to the main thread and is skipped
        // when the view is gone by then.
        if (taskExists(RouterTypePickHelper.PREPARE_GLOBAL_ROUTER)) BaseTreespotApplication.controlledRouter.post { router ->
            AndroidSchedulers.mainThread().scheduleDirect { if (view != null) drawRoutes(router) }
        }
        // One subscription serves both tasks, so places pushed by SHOW_ALL_POIS or by a filter
        // submission both reach the map.
        if (taskExists(GlobalMapTasks.SHOW_ALL_POIS) || taskExists(GlobalMapTasks.ENABLE_POI_FILTER)) {
            compositeDisposable.add(viewModel.poiEmitter
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { if (it is ListScreenModel.Loaded<*>) @Suppress("UNCHECKED_CAST") putPois(it.data as List<P>) })
        }
        // Starts the first load of all places through the same relay the filter submissions use.
        if (taskExists(GlobalMapTasks.SHOW_ALL_POIS)) viewModel.poiRepository.builderRelay.pushToRelay(poiSqlBuilder to false)
        // requireArguments throws when the fragment has no arguments.
        if (taskExists(GlobalMapTasks.LOAD_POIS_FROM_RAW_SQL)) loadPois(requireArguments().getRawSql())
        if (taskExists(GlobalMapTasks.ENABLE_POI_FILTER)) {
            // The activity-scoped filter view model, the same one the filter panel uses.
            compositeDisposable.add(ViewModelProviders.of(requireActivity()).get(TreespotFilterViewModel::class.java)
                .filterSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { filters ->
                    filters.forEach(poiSqlBuilder::addFilterOption)
                    // The answer to this push comes back through the poiEmitter subscription
                    // above.
                    viewModel.poiRepository.builderRelay.pushToRelay(poiSqlBuilder to false)
                })
        }
    }

    private fun drawRoutes(router: Router) {
        // Subscribed before the segments are requested below, so what the filterer hands out for
        // that request has a subscriber.
        observeSegments(router) { RouterStylist.BasicStyling() }
        if (taskExists(GlobalMapTasks.OBSERVE_SQL_SEGMENTS)) {
            // The arguments' trip query, or, when there is none, a query of every trip with its
            // trip attributes.
            viewModel.segmentFilterer.filterAndFill(
                arguments?.getTripRawSql() ?: ItemSqlBuilder().withSimple().withTripAttributes()
                    .filterByType { FilterOption.EQ(it, ItemType.TRIP) }.buildSql()
            )
        } else {
            // Without OBSERVE_SQL_SEGMENTS, every segment of the router is loaded.
            viewModel.segmentFilterer.loadAll(router)
        }
    }

    /** The first trip whose route a tap hit is selected. */
    private fun observeClickedTrips() {
        // While a tap is recorded, each loaded list selects its first item; a list loaded with no
        // recorded tap is ignored, and an empty list selects nothing.
        compositeDisposable.add(viewModel.listEmitter
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { model ->
                if (model is ListScreenModel.Loaded<*> && viewModel.lastClickedInfo != null) {
                    @Suppress("UNCHECKED_CAST")
                    (model.data.firstOrNull() as T?)?.let { tripSelector.selectTrip(it) }
                }
            })
    }

    /**
     * Returns early while the map has no projection.
     */
    private fun onMapClick(point: LatLng) {
        val projection = mapView.map?.projection ?: return
        // The tap and the segment points are compared in screen pixels, so the reach stays the
        // same at any zoom.
        val tap = projection.toScreenLocation(point)
        // 16 dp in pixels, e.g. 48 px at a density of 3.
        val reach = context.dip(TAP_REACH_DP)
        // A segment is hit when any stretch between two consecutive points passes within reach; a
        // segment with a single point has no stretch and is never hit.
        val hit = shownSegments.filter { segment ->
            segment.points.map { projection.toScreenLocation(it.toLatLng()) }
                .zipWithNext()
                .any { (start, end) -> distance(tap, start, end) <= reach }
        }
        // The ids of all hit segments, without duplicates, go to the view model, and
        // observeClickedTrips picks from the list it loads.
        if (hit.isNotEmpty()) viewModel.loadItemsByClickedSegment(ClickedInfo(hit.map { it.id }.distinct()))
    }

    /** Pixels from [point] to the stretch from [start] to [end]. */
    private fun distance(point: Point, start: Point, end: Point): Double {
        val dx = (end.x - start.x).toDouble()
        val dy = (end.y - start.y).toDouble()
        val lengthSquared = dx * dx + dy * dy
        // t is how far along the stretch the point projects, clamped to 0..1 so that the nearest
        // point lies on the stretch; a zero-length stretch gives t 0 and avoids dividing by zero.
        val t = if (lengthSquared == 0.0) 0.0
        else (((point.x - start.x) * dx + (point.y - start.y) * dy) / lengthSquared).coerceIn(0.0, 1.0)
        // E.g. start (0,0), end (10,0) and point (15,3) give t 1.5, clamped to 1, so the distance
        // is hypot(5, 3), about 5.83.
        return hypot(point.x - (start.x + t * dx), point.y - (start.y + t * dy))
    }

    private fun observeUserPosition() {
        // Errors from the location stream are swallowed, and the last location stays.
        compositeDisposable.add(observeUserLocation()
            .ofType(LocationState.Success::class.java)
            .subscribe({
                // Only successful states are kept, as latitude, longitude and altitude.
                userLocation.put(BaseLatLngAlt(it.location.latitude, it.location.longitude, it.location.altitude))
            }, {}))
    }

    private fun moveToUser() {
        // Int.MAX_VALUE seconds accepts a location of any age; poll multiplies it by 1000L, so it
        // does not overflow as a Long.
        userLocation.poll(Int.MAX_VALUE)?.let { mapPositionUpdater.moveToPosition(it.toLatLng()) }
    }

    /** Shows the offline map tiles over the map, or takes them off; only when they were downloaded. */
    private fun switchMapLayer() {
        // Offline tiles are looked for under the app's files directory, in the map file type's
        // directory, in a folder named after the MAPNIK source.
        val directory = context.filesDir.absolutePath
        when {
            // A true result means the layer was shown and is now off; otherwise the layer is added
            // when its folder exists, so each tap toggles it.
            tileController.removeTile(LAYER_TILE) -> Unit
            File(directory, FileType.MAP.directoryName + File.separator + TileSource.MAPNIK.name).isDirectory ->
                tileController.addTile(OsmTileCreator(context, directory).getOSMTileProvider(), LAYER_TILE)
        }
    }

    /**
     * The bundle key for the map state, the overlay keys, and the tap reach and camera margin in
     * dp.
     */
    private companion object {
        const val MAP_STATE = "map_view_state"
        const val SEGMENTS_TILE = "SEGMENTS"
        const val LAYER_TILE = "LAYER"
        const val TAP_REACH_DP = 16
        const val BOUNDS_MARGIN_DP = 60
    }
}
