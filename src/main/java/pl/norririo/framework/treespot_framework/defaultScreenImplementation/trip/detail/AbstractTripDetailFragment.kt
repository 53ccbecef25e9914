/*
 * Hosts a trip detail made of a map fragment and a content fragment in two child containers, the
 * content inside a sliding panel. On a fresh start it gives both children this fragment's
 * arguments and adds them; after recreation it reuses the children the fragment manager restored.
 * Once the content's view exists, the panel learns which view drags it and which one scrolls, and
 * from then on the panel state follows the view model's full-screen relay.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail

import android.os.Bundle
import android.view.View
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import io.reactivex.android.schedulers.AndroidSchedulers
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

/**
 * A trip detail: the map under a sliding panel with the trip's content. Both parts get this fragment's
 * arguments; the panel hides while the map is full screen.
 */
abstract class AbstractTripDetailFragment<P : AbstractSimpleItem, T : AbstractSimpleItem> : AbstractPostFragment() {

    abstract var tripDetailContentFragment: AbstractTripDetailContentFragment
    abstract var tripDetailMapFragment: AbstractTripDetailMapFragment

    abstract val viewModel: AbstractTripDetailViewModel<P>

    /**
     * Builds the view with the sliding panel whose content holds the content fragment.
     */
    abstract val coreInflater: CoreInflater

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the fragment manager restores the children by itself; reusing them
        // keeps a second pair from being added over them.
        val restoredMap = childFragmentManager.findFragmentById(R.id.trip_detail_map_container) as? AbstractTripDetailMapFragment
        val restoredContent = childFragmentManager.findFragmentById(R.id.trip_detail_content_container) as? AbstractTripDetailContentFragment
        // Both must be found; if only one was restored, both containers get the abstract
        // properties' instances instead.
        if (restoredMap != null && restoredContent != null) {
            tripDetailMapFragment = restoredMap
            tripDetailContentFragment = restoredContent
        } else {
            // Both children read their trip from these arguments.
            tripDetailMapFragment.arguments = arguments
            tripDetailContentFragment.arguments = arguments
            childFragmentManager.beginTransaction()
                .replace(R.id.trip_detail_map_container, tripDetailMapFragment)
                .replace(R.id.trip_detail_content_container, tripDetailContentFragment)
                .commit()
        }
        // Throws unless the core inflater has already built the sliding panel.
        val panel = requireNotNull(coreInflater.slidingPanel)
        // dragPanel and scrollView live in the content fragment's view, so the panel is wired only
        // once that view has been created.
        tripDetailContentFragment.onViewCreatedTransmitter.post<AbstractTripDetailContentFragment> {
            panel.setDragView(dragPanel)
            panel.setScrollableView(scrollView)
        }
        // Only changes of isOpen pass, so consecutive open states do not reset the panel; open
        // hides it, closed restores the view model's starting state.
        compositeDisposable.add(viewModel.fullScreenRelay.observable
            .distinctUntilChanged { previous, current -> previous.isOpen == current.isOpen }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { panel.panelState = if (it.isOpen) PanelState.HIDDEN else viewModel.slidingPanelStartingState })
    }
}
