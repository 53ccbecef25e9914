/*
 * Configures the trip detail map screen on top of AbstractTripDetailMapFragment by supplying
 * layouts, icons, marker handling, a POI pager and a route selector colored from a stored param.
 * Its view models come from ViewModelProviders.of(activity), so they are shared with other
 * fragments of the same activity, and each is fetched lazily on first read. The trip menu's
 * "POI_BUTTON" opens the pager from withPoiPager, which slides the location and layer buttons up;
 * closing the pager slides them back. onViewCreated registers the navigator for disposal and
 * builds the menu with a photo sub-button.
 */
package pl.norririo.treespot.application_basic.screen.trip.detail

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.maps.model.Marker
import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import library.admistad.pl.map_library.Clustering.IconStyle
import library.admistad.pl.map_library.LocationButton.LocationButton
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.framework.treespot_database.colorParams.ColorParamMemory
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.navigation.BaseNavigationDialog
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.navigation.BaseNavigationDialogViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail.AbstractTripDetailMapFragment
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.entities.Trip
import pl.norririo.framework.treespot_framework.extensions.getItemId
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.framework.treespot_framework.mapHelpers.selectors.BaseDetailMapTripSelector
import pl.norririo.framework.treespot_framework.mapHelpers.selectors.TripSelector
import pl.norririo.framework.treespot_framework.repository.param.IntParamRepository
import pl.norririo.framework.treespot_framework.view.closable.ManageableListPager
import pl.norririo.library.view_utils_library.dipF
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.screen.map.GlobalMapViewModel
import pl.norririo.treespot.application_basic.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.application_basic.screen.place.viewModel.ItemListViewModel

class TripDetailMapFragment : AbstractTripDetailMapFragment() {
    override val showStartEndMarkers: Boolean = true
    /**
     * Returning false reports the marker click as not consumed.
     */
    override val onMarkerClick: (SimpleItem) -> Boolean = { false }
    /**
     * Opens the item's detail screen, passing only its id in the bundle.
     */
    override val onInfoWindowClick: (Marker, SimpleItem) -> Unit = { _, item ->
        context.startWithBundle(Bundle().putItemId(item.id), ItemDetailActivity::class.java)
    }

    override val poiFragment: AbstractItemListFragment<SimpleItem> = PoiFragment()
    override val itemDetailActivityClass: Class<*> = ItemDetailActivity::class.java

    /**
     * Lazy because the adapter needs the context, which only exists once the fragment is attached.
     */
    override val infoWindowAdapter: AbstractClusterInfoAdapter<SimpleItem> by lazy {
        SimpleItemInfoWindowAdapter<SimpleItem>(context)
    }

    override val baseMapLayoutId: Int = R.layout.base_trip_map_layout
    override val layoutId: Int = R.layout.fragment_trip_detail_map

    /**
     * Passed to createMenu in onViewCreated as the radius of the trip menu.
     */
    override val menuRadius: Int = 30

    override val tripViewModel: TripDetailViewModel by lazy {
        // activity!! throws if this is first read while the fragment is detached; the same holds
        // for the view models below.
        ViewModelProviders.of(activity!!).get(TripDetailViewModel::class.java)
    }
    override val itemViewModel: ItemListViewModel by lazy {
        ViewModelProviders.of(activity!!).get(ItemListViewModel::class.java)
    }

    override val viewModel: AbstractMapViewModel<SimpleTrip, SimpleItem> by lazy {
        ViewModelProviders.of(activity!!).get(GlobalMapViewModel::class.java)
    }

    override val navigationDialogViewModel: BaseNavigationDialogViewModel by lazy {
        ViewModelProviders.of(activity!!).get(BaseNavigationDialogViewModel::class.java)
    }

    override val fullScreenDrawableId: Int = R.drawable.map_full_screen_true_icon
    override val partialScreenDrawableId: Int = R.drawable.map_full_screen_false_icon

    override val navigationDialog: BaseNavigationDialog = NavigationDialog()

    override val tripDetailNavigator: RouterTripDetailNavigator by lazy {
        // Created on first access, which happens in onViewCreated when it is added to
        // compositeDisposable, so mainView must already exist by then.
        RouterTripDetailNavigator(
                context,
                coreInflater.mainView as ViewGroup,
                tripViewModel,
                observeUserLocation(),
                viewModel.segmentEmitter
        )
    }

    // Styles the trip route with the first color of the color param assigned to this trip.
    override val tripSelector: TripSelector<SimpleTrip, SimpleItem> by lazy {

        // Builds a one-entry map from the trip id in the arguments to a single route color.
        val colorMap = mutableMapOf<Int, IntArray>()
        val repository = IntParamRepository(arguments!!.getItemId())
        // blockingGet stops the thread that first reads tripSelector until the param has loaded.
        val param = repository.loadParam(1).blockingGet()
        // Picks the color param whose id equals the loaded value; if none matches, first throws
        // NoSuchElementException.
        colorMap[arguments!!.getItemId()] = intArrayOf(ColorParamMemory.colorParams.first { param.value == it.id }.colorValue.firstColor)

        BaseDetailMapTripSelector(
                this,
                this.tileController,
                viewModel,
                this,
                mapView,
                RouterStylist.ParamStyling(colorMap)
        )
    }

    override fun withPoiPager(data: List<SimpleItem>, params: ViewGroup.LayoutParams?): ManageableListPager {
        // With an empty list, the POI button is made inactive and no fragment is attached, but a
        // pager is still returned.
        val isEnabled = data.isNotEmpty()

        val pager = ManageableListPager.createDefault(
                context,
                view as ViewGroup,
                params,
                tripViewModel.fullScreenRelay.observable.map { it.isOpen },
                { isOpened ->
                    tripMenuCreator.menu?.open(false)
                    // On every open-state change the menu is told to open(false); once the pager
                    // is closed, the buttons return to translation 0.
                    if (isOpened.not()) animateButtonsOnValue(dipF(0))
                }
        )
        tripMenuCreator.setClickListener("POI_BUTTON") {
            // Records the pager as the open view, opens it, lifts the buttons 120 dp (negative
            // translationY moves up) and closes the menu.
            currentOpenView = pager
            pager.internalOpen()
            animateButtonsOnValue(pager.dipF(-120))
            tripMenuCreator.menu?.close(true)
        }
        tripMenuCreator.setActive("POI_BUTTON", isEnabled)

        if (isEnabled) {
            pager.setFragment(
                    poiFragment,
                    childFragmentManager
            )
        }
        return pager
    }

    /**
     * Sets an absolute translationY, so repeated calls with the same value leave the buttons in
     * the same spot rather than adding up. The overshoot interpolator briefly carries them past
     * the target.
     */
    fun animateButtonsOnValue(value: Float) {
        view!!.findViewById<LocationButton>(R.id.location_button).animate()
                .translationY(value)
                .setInterpolator(OvershootInterpolator()).start()
        view!!.findViewById<ImageButton>(R.id.map_layer_button).animate()
                .translationY(value)
                .setInterpolator(OvershootInterpolator()).start()
    }

    override fun onTripLoaded(trip: Trip) {
        super.onTripLoaded(trip)
        // The photo gallery is built only after the base class has handled the trip.
        withPhotoGallery(trip.multimediaList)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Disposed together with the fragment's other subscriptions.
        compositeDisposable.add(tripDetailNavigator)

        // The photo sub-button is added before createMenu builds the menu around trip_menu_button.
        tripMenuCreator.createSubActionButton(R.drawable.ic_photo_menu, "PHOTO_BUTTON")
        tripMenuCreator.createMenu(menuRadius, view.findViewById<ImageButton>(R.id.trip_menu_button))
    }

    override fun configureIconStyle(iconStyle: IconStyle.Builder): IconStyle.Builder = iconStyle.apply {
        // Cluster background and stroke use the same primary color; requireContext throws if the
        // fragment is detached.
        setClusterBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        setClusterStrokeColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
    }
}
