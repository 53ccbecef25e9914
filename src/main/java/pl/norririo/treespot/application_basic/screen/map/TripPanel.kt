/*
 * Sets up a trip panel that hosts a TripListFragment and shows the trip passed to
 * bindTrip(SimpleTrip) as a one-item list in it. The constructor puts the fragment into
 * fragment_container, marks the panel opened, closes it at once and wires the close button to
 * publicClose. The fragment's view only exists once the transaction has run. So bindTrip either
 * queues its work on the fragment's onViewCreatedTransmitter or runs it straight away. The other
 * bind overrides are empty.
 */
package pl.norririo.treespot.application_basic.screen.map

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.BaseTripDetailPanel
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.entities.Trip
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.screen.trip.list.TripListFragment

class TripPanel(fragmentManager: FragmentManager, view: View) : BaseTripDetailPanel(view) {

    override val panelHeightWithPaddings = 240

    private val fragment: TripListFragment by lazy {
        TripListFragment()
    }

    init {
        // commit() only schedules the transaction, so the fragment's view is not ready when this
        // constructor returns.
        fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
        isOpened = true
        publicClose()

        view.findViewById<View>(R.id.top_label_close_button).onClick {
            publicClose()
        }
    }

    override fun bindPois(pois: List<AbstractSimpleItem>, fragment: AbstractItemListFragment<*>) {

    }

    override fun bindSegments(segments: List<MapSegment>) {

    }

    override fun bindTrip(trip: Trip) {

    }

    override fun bindEndPointPosition(endPosition: LatLngAlt) {

    }

    override fun bindEndPoint(endPoint: String) {

    }

    override fun bindEndPointDistance(endPointDistance: Long) {

    }

    override fun bindStartPointPosition(startPosition: LatLngAlt) {

    }

    override fun bindStartPoint(startPoint: String) {

    }

    override fun bindStartPointDistance(startPointDistance: Long) {

    }

    override fun bindTrip(simpleTrip: SimpleTrip) {
        // Does nothing unless the transmitter's fragment is a TripListFragment.
        val transmitter = fragment.onViewCreatedTransmitter
        val action: TripListFragment.() -> Unit = {
            putPreparedItems(listOf(simpleTrip))
        }
        val transmitterFragment = transmitter.fragment
        if (transmitterFragment is TripListFragment) {
            // Defer until the fragment's view exists, otherwise run right away
            if (!transmitter.methodExecuted) {
                // fragmentRunnables holds Fragment receivers. Erasure lets this cast pass, so the
                // queued action only works when it is invoked with the TripListFragment itself.
                @Suppress("UNCHECKED_CAST")
                transmitter.fragmentRunnables.add(action as Fragment.() -> Unit)
            } else {
                // The view already exists, so the single trip is put into the list at once.
                action(transmitterFragment)
            }
        }
    }


}
