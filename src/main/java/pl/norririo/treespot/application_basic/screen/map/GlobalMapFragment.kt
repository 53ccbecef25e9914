/*
 * Shows every item on one map and styles the routes drawn on it. A lazily built PoiCreator draws
 * items as clustered markers, and tapping one opens the item detail screen. Each batch of segments
 * from the view model's filterer is turned into per-segment colours and handed to onSegmentsReady.
 * The view model is fetched at activity scope, so fragments in the same activity share one
 * GlobalMapViewModel. The pager view is created once and used both as an extra child of the root
 * view and as the host of the trip panel.
 */
package pl.norririo.treespot.application_basic.screen.map

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import library.admistad.pl.map_library.Clustering.IconGenerator
import library.admistad.pl.map_library.Clustering.IconStyle
import library.admistad.pl.map_library.Poi.PoiCreator

import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.framework.treespot_database.colorParams.ColorParamMemory
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractGlobalMapFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.BaseTripDetailPanel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail.TreespotIconGenerator
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.entities.param.IntParam
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.framework.treespot_framework.repository.param.IntParamRepository
import pl.norririo.library.view_utils_library.getLayoutInflater
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.application_basic.screen.trip.detail.SimpleItemInfoWindowAdapter
import pl.norririo.treespot.core_framework.router.Router

open class GlobalMapFragment : AbstractGlobalMapFragment<SimpleTrip, SimpleItem>() {

    /**
     * A marker tap ignores the marker, puts only the item id into a bundle and starts
     * ItemDetailActivity. Info window dragging is always enabled. The cluster icons come from
     * createIconGenerator.
     */
    override val poiCreator: PoiCreator<SimpleItem> by lazy {
        PoiCreator(
            mapView,
            context,
            SimpleItemInfoWindowAdapter(context),
            4,
            listener = { item, marker ->
                val bundle = Bundle().putItemId(item.id)
                context.startWithBundle(bundle, ItemDetailActivity::class.java)
            },
            infoWindowDragEnabled = {
                true
            },
            markerDrawer = createIconGenerator()
        )
    }

    override val baseMapLayoutId: Int = R.layout.base_map_layout

    /**
     * Inflated with a null parent, so root layout params from the XML are ignored. onViewCreated
     * attaches it to the fragment's root, and tripPanel also uses this same instance.
     */
    val pagerView: View by lazy {
        getLayoutInflater(context).inflate(R.layout.managable_item_pager_view_layout, null)
    }

    override val layoutId: Int
        get() = R.layout.fragment_map

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The superclass runs first so the map is set up before the pager is added as the root's
        // last child. The cast throws ClassCastException if the root view is not a ViewGroup.
        super.onViewCreated(view, savedInstanceState)
        (view as ViewGroup).addView(pagerView)
        viewModel.publishTitle(getString(R.string.map))
    }

    /**
     * Runs after the base class handles each loaded POI list, so onMapContentReady fires on every
     * load, not just the first.
     */
    override fun onPoiLoaded(it: List<SimpleItem>) {
        super.onPoiLoaded(it)
        onMapContentReady()
    }

    override val viewModel: AbstractMapViewModel<SimpleTrip, SimpleItem> by lazy {
        // activity!! throws if the fragment is detached when this is first read.
        ViewModelProviders.of(activity!!).get(GlobalMapViewModel::class.java)
    }

    override val tripPanel: BaseTripDetailPanel by lazy {
        // Reading this property also inflates pagerView. The panel's fragments go through the
        // child fragment manager, so they follow this fragment's lifecycle.
        TripPanel(childFragmentManager, pagerView)
    }

    /**
     * For each emission, the param for every segment is loaded synchronously with blockingGet on
     * the emitting thread. The segment is then paired with a one-element array holding that
     * colour's firstColor. For example, a segment with id 7 and param value 2 maps to 7 →
     * [firstColor of the colour param with id 2]. If no colour param id equals the value, first
     * throws NoSuchElementException. Errors are rethrown from the error callback.
     */
    override fun observeSegments(router: Router, defaultStylist: (List<RouteSegment>) -> RouterStylist) {
        compositeDisposable.add(viewModel.segmentFilterer
            .drawIngredientEmitter
            .subscribe({
                // Each segment gets the colour of the colour param matching its loaded param value
                onSegmentsReady(RouterStylist.ParamStyling(it.segments.map { segment ->
                    val param: IntParam = IntParamRepository(segment.id)
                        .loadParam(1)
                        .blockingGet()
                    segment.id to intArrayOf(
                        ColorParamMemory.colorParams.first {
                            param.value == it.id
                        }.colorValue.firstColor
                    )
                }.toMap()
                ), it.segments, router)

            }, {
                throw it
            }))
    }

    /**
     * Cluster background and stroke both use colorPrimary, resolved through ContextCompat so the
     * colour matches the theme of the current context.
     */
    private fun createIconGenerator(): IconGenerator<SimpleItem> {

        return TreespotIconGenerator<SimpleItem>(context).apply {
            setIconStyle(
                IconStyle.Builder(context)
                    .apply {
                        setClusterBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.colorPrimary
                            )
                        )
                        setClusterStrokeColor(
                            ContextCompat.getColor(
                                context,
                                R.color.colorPrimary
                            )
                        )
                    }
                    .build()
            )
        }
    }
}
