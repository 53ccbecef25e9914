/*
 * Sets up the trip detail fragment. It gives the generic base class a content fragment and a map
 * fragment. It shares the view model scoped to the host activity, and builds its view with an
 * inflater that has a sliding panel.
 */
package pl.norririo.treespot.application_basic.screen.trip.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders

import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail.AbstractTripDetailContentFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail.AbstractTripDetailFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail.AbstractTripDetailMapFragment
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.treespot.application_basic.R

class TripDetailFragment : AbstractTripDetailFragment<SimpleItem, SimpleTrip>() {

    override var tripDetailContentFragment: AbstractTripDetailContentFragment = TripDetailContentFragment()
    override var tripDetailMapFragment: AbstractTripDetailMapFragment = TripDetailMapFragment()
    /**
     * Scoped to the host activity, so this is the same instance the activity uses for back
     * handling and the title. activity!! throws if this is read before the fragment is attached,
     * and lazy puts that off until first use.
     */
    override val viewModel: TripDetailViewModel by lazy { ViewModelProviders.of(activity!!).get(TripDetailViewModel::class.java) }
    override val coreInflater: CoreInflater by lazy {
        CoreInflater(context)
                .withSlidingPanel(
                        R.layout.trip_detail_sliding_panel,
                        R.layout.trip_detail_sliding_panel_content)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The inflater and container passed in are not used. The layout comes from coreInflater,
        // with its two sliding panel layouts.
        return coreInflater.inflate(R.layout.base_fragment_container)
    }
}
