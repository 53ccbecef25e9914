/*
 * Shows a trip on a map and drives the panels over it from several view-model streams. On view
 * creation it adds the menu's places and chart buttons, hands the arguments to HandleTasksAction,
 * and subscribes to the trip, its route segments, its places, marker clicks and navigation
 * choices, each observed on the main thread. A loaded trip starts loading its places; loaded
 * segments redraw the start and end markers and feed the height profile; loaded places become
 * markers and a pager. The full-screen relay sets the toggle icon, the menu button's visibility
 * and whether a panel may stay open.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import io.reactivex.android.schedulers.AndroidSchedulers
import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import library.admistad.pl.map_library.Clustering.IconStyle
import library.admistad.pl.map_library.Poi.PoiCreator
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core.extensions.putIndex
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core.viewState.FullScreenState
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.extensions.toLatLng
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.gallery.TreespotGalleryActivity
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractGlobalMapFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.navigation.BaseNavigationDialog
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.navigation.BaseNavigationDialogViewModel
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.entities.Trip
import pl.norririo.framework.treespot_framework.extensions.putIds
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.framework.treespot_framework.treespotConnections.ConnectedItem
import pl.norririo.framework.treespot_framework.view.closable.ManageableHeightProfile
import pl.norririo.framework.treespot_framework.view.closable.ManageableListPager
import pl.norririo.framework.treespot_framework.view.closable.ManageableView
import pl.norririo.library.state.ResponseModel

/**
 * The map of a trip detail: the trip's route with its start and end, its places as markers and in a pager,
 * its photos and its height profile from a floating menu (shown while the map is full screen with the menu),
 * a full-screen toggle and navigation. Selects the trip of its arguments (SELECT_TRIP_BY_ID).
 */
abstract class AbstractTripDetailMapFragment : AbstractGlobalMapFragment<SimpleTrip, SimpleItem>() {

    /**
     * When false no start or end markers are drawn, though old ones are still removed on each
     * segment load.
     */
    abstract val showStartEndMarkers: Boolean
    /** A tap on a place's marker; true when handled, else its info window shows. */
    abstract val onMarkerClick: (SimpleItem) -> Boolean
    /**
     * The PoiCreator listener below calls this on a tap on a place's info window; by default it
     * opens itemDetailActivityClass with the place's id.
     */
    open val onInfoWindowClick: (Marker, SimpleItem) -> Unit = { _, item ->
        context.startWithBundle(Bundle().putItemId(item.id), itemDetailActivityClass)
    }
    abstract val itemDetailActivityClass: Class<*>
    abstract val poiFragment: AbstractItemListFragment<SimpleItem>
    abstract val infoWindowAdapter: AbstractClusterInfoAdapter<SimpleItem>
    abstract val menuRadius: Int

    /**
     * Its itemEmitter, markerClickedEmitter and fullScreenRelay drive this map.
     */
    abstract val tripViewModel: AbstractTripDetailViewModel<SimpleItem>
    /** Loads the trip's places. */
    abstract val itemViewModel: AbstractItemListViewModel<SimpleItem>
    abstract val navigationDialogViewModel: BaseNavigationDialogViewModel

    /**
     * The toggle's icon while full screen is open; the next one is used otherwise.
     */
    abstract val fullScreenDrawableId: Int
    abstract val partialScreenDrawableId: Int

    abstract val navigationDialog: BaseNavigationDialog
    abstract val tripDetailNavigator: TripNavigator

    /**
     * Built on first use, from the fragment's context at that time.
     */
    val tripMenuCreator: TripMenuCreator by lazy { TripMenuCreator(context) }

    /** The panel open over the map; opening another closes it. */
    var currentOpenView: ManageableView? = null
        set(value) {
            // Compared by identity, so setting the view already open leaves it open, and setting
            // null closes the open one.
            if (field !== value) field?.internalClose()
            field = value
        }

    /** Its mainView is this fragment's view. */
    val coreInflater: CoreInflater by lazy { CoreInflater(context) }

    /**
     * Built on first use; TreespotIconGenerator draws the markers in the style configureIconStyle
     * returns, and the listener reorders its (item, marker) arguments for onInfoWindowClick.
     */
    override val poiCreator: PoiCreator<SimpleItem> by lazy {
        PoiCreator(mapView, context, infoWindowAdapter, 4,
            listener = { item: SimpleItem, marker: Marker -> onInfoWindowClick(marker, item) },
            infoWindowDragEnabled = { true },
            markerDrawer = TreespotIconGenerator<SimpleItem>(context).apply { setIconStyle(configureIconStyle(IconStyle.Builder(context)).build()) })
    }

    /**
     * The route's start and end markers, removed before each redraw.
     */
    private var routeMarkers: List<Marker> = emptyList()
    /**
     * The marker of the point picked on the height profile; each new pick replaces it.
     */
    private var heightMarker: Marker? = null
    /**
     * Created with the first segments and reused for every later load.
     */
    private var heightProfile: ManageableHeightProfile? = null
    /**
     * Built from the first list of places only; later lists leave it as it is.
     */
    private var poiPager: ManageableListPager? = null

    /**
     * Called once, for the first list of places; params is passed as null here.
     */
    abstract fun withPoiPager(data: List<SimpleItem>, params: ViewGroup.LayoutParams?): ManageableListPager

    /** The trip with its multimedia; loads its places. */
    open fun onTripLoaded(trip: Trip) {
        // The places arrive through itemViewModel.listEmitter, which onViewCreated routes to
        // onPlaces.
        itemViewModel.loadItems(ConnectedItem.PlacesOnTrip.getSqlBuilder(trip.id))
    }

    /**
     * Hook for subclasses; the default returns the builder unchanged.
     */
    open fun configureIconStyle(iconStyle: IconStyle.Builder): IconStyle.Builder = iconStyle

    /** PHOTO_BUTTON opens the gallery of [multimedia]'s photos; without photos it is disabled. */
    fun withPhotoGallery(multimedia: List<Multimedia>) {
        // Only photos count: a trip with two photos and one video gives two ids, and the gallery
        // opens at index 0.
        val ids = multimedia.filter { it.isPhoto }.map { it.id }
        tripMenuCreator.setActive(TripMenuCreator.PHOTO_BUTTON_ID, ids.isNotEmpty())
        if (ids.isNotEmpty()) tripMenuCreator.setClickListener(TripMenuCreator.PHOTO_BUTTON_ID) {
            context.startWithBundle(Bundle().putIds(ids).putIndex(0), TreespotGalleryActivity::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The core inflater builds the root from layoutId; the map layout goes in at index 0 so it
        // lies beneath every other child.
        val root = coreInflater.inflate(layoutId) as ViewGroup
        root.addView(inflater.inflate(baseMapLayoutId, root, false), 0)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Markers whose tag is not a SimpleItem, such as the route and height markers, which get
        // no tag here, return false and keep the map's default handling.
        mapView.addOnMarkerClickListener { marker -> (marker.tag as? SimpleItem)?.let(onMarkerClick) ?: false }
        tripMenuCreator.createSubActionButton(R.drawable.ic_poi_menu, TripMenuCreator.POI_BUTTON_ID)
        tripMenuCreator.createSubActionButton(R.drawable.ic_chart_menu, TripMenuCreator.CHART_BUTTON_ID)
        // The chart stays inactive until onTripSegments gets at least two points.
        tripMenuCreator.setActive(TripMenuCreator.CHART_BUTTON_ID, false)
        // A missing arguments bundle becomes an empty one.
        HandleTasksAction(savedInstanceState, arguments ?: Bundle())(this)
        observeFullScreen(view)
        view.findViewById<View>(R.id.navigation_button)?.setOnClickListener {
            // One button starts and stops: while navigating it stops and hides the navigation
            // view, otherwise it opens the dialog whose choice returns through
            // navigationDialogViewModel.
            if (tripDetailNavigator.isNavigating) {
                tripDetailNavigator.stopNavigation()
                view.findViewById<View>(R.id.navigation)?.visibility = View.GONE
            } else navigationDialog.show(childFragmentManager, NAVIGATION_DIALOG)
        }
        // In the last subscription, switchMap pairs each navigation choice with the first Loaded
        // segment list that segmentEmitter emits to it, keeping only the MapSegments; a newer
        // choice drops one still waiting.
        compositeDisposable.addAll(
            tripViewModel.itemEmitter.observeOn(AndroidSchedulers.mainThread())
                .subscribe { if (it is ResponseModel.Success) onTripLoaded(it.data) },
            viewModel.segmentEmitter.observeOn(AndroidSchedulers.mainThread())
                .subscribe { if (it is ListScreenModel.Loaded) onTripSegments(it.data) },
            itemViewModel.listEmitter.observeOn(AndroidSchedulers.mainThread())
                .subscribe { if (it is ListScreenModel.Loaded) onPlaces(it.data) },
            tripViewModel.markerClickedEmitter.observeOn(AndroidSchedulers.mainThread())
                .subscribe { mapPositionUpdater.moveToItem(it) },
            navigationDialogViewModel.navigationRelay.observable
                .switchMap { type ->
                    viewModel.segmentEmitter.ofType(ListScreenModel.Loaded::class.java).take(1)
                        .map { type to it.data.filterIsInstance<MapSegment>() }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { (type, segments) -> tripDetailNavigator.navigateByType(type, segments) }
        )
    }

    /**
     * Clears both sides of a pick, the map marker and the chart's picked point, so they stay in
     * step; the height profile's callback below calls it when given false.
     */
    override fun clearHeightMarker() {
        heightMarker?.remove()
        heightMarker = null
        heightProfile?.heightProfile?.clearPickedPoint()
    }

    /**
     * Markers follow every loaded list, while the pager is built only for the first.
     */
    private fun onPlaces(places: List<SimpleItem>) {
        onPoiLoaded(places)
        if (poiPager == null) poiPager = withPoiPager(places, null)
    }

    /** Start and end markers, and the height profile of the route's points. */
    private fun onTripSegments(loaded: List<MapSegment>) {
        // Old markers go first so repeated loads do not stack them.
        routeMarkers.forEach { it.remove() }
        // The segments' points joined in order: segments of 3 and 2 points give 5, the start being
        // the first segment's first point and the end the last segment's last point.
        val points = loaded.flatMap { it.points }
        if (showStartEndMarkers && points.isNotEmpty()) mapView.withMap { map ->
            routeMarkers = listOf(points.first() to R.string.trip_start, points.last() to R.string.trip_end)
                .map { (point, title) -> map.addMarker(MarkerOptions().position(point.toLatLng()).title(getString(title))) }
        }
        // The first call creates the profile on this fragment's view, fed the open flag of each
        // full-screen state, with a callback that clears the height marker on false.
        val chart = heightProfile ?: ManageableHeightProfile.createDefault(context, requireView() as ViewGroup,
            tripViewModel.fullScreenRelay.observable.map { it.isOpen }, { if (!it) clearHeightMarker() }, null)
            .also { heightProfile = it }
        // Later loads replace the points and the pick handler of the same profile.
        chart.heightProfile.points = points
        chart.heightProfile.onPointPicked = { point ->
            heightMarker?.remove()
            mapView.withMap { heightMarker = it.addMarker(MarkerOptions().position(point.toLatLng())) }
        }
        // A profile needs at least two points; with 0 or 1 the button is inactive.
        tripMenuCreator.setActive(TripMenuCreator.CHART_BUTTON_ID, points.size > 1)
        tripMenuCreator.setClickListener(TripMenuCreator.CHART_BUTTON_ID) {
            // Checked again because the listener is set even when the button is inactive.
            if (points.size > 1) {
                // Set before opening, so a different panel that is open closes first; the menu
                // closes afterwards.
                currentOpenView = chart
                chart.internalOpen()
                tripMenuCreator.menu?.close(true)
            }
        }
    }

    /** The toggle's icon, the panel and the menu follow the full-screen state; the menu shows only in OPEN. */
    private fun observeFullScreen(view: View) {
        val toggle = view.findViewById<ImageButton>(R.id.map_full_screen_button)
        toggle?.setOnClickListener {
            // Pushes the opposite of the current state; blockingFirst blocks until the relay
            // emits, so it relies on the relay replaying its latest state.
            val open = tripViewModel.fullScreenRelay.observable.blockingFirst().isOpen
            tripViewModel.fullScreenRelay.pushToRelay(if (open) FullScreenState.CLOSE else FullScreenState.OPEN)
        }
        compositeDisposable.add(tripViewModel.fullScreenRelay.observable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state ->
                toggle?.setImageResource(if (state.isOpen) fullScreenDrawableId else partialScreenDrawableId)
                // The toggle icon follows isOpen while this button is checked against OPEN alone,
                // so a state that is open but not OPEN shows the full-screen icon without the
                // menu.
                view.findViewById<View>(R.id.trip_menu_button)?.visibility =
                    if (state == FullScreenState.OPEN) View.VISIBLE else View.GONE
                if (state != FullScreenState.OPEN) tripMenuCreator.menu?.close(false)
                // Leaving full screen closes whatever panel is open, through the setter.
                if (!state.isOpen) currentOpenView = null
            })
    }

    /**
     * Tag of the navigation dialog in the child fragment manager.
     */
    private companion object {
        const val NAVIGATION_DIALOG = "navigation_dialog"
    }
}
