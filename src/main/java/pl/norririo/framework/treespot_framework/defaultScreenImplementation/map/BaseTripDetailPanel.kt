/*
 * Tracks its own open state for a panel view. Opening sets the view's height from
 * panelHeightWithPaddings and shows the view, closing hides it, and each call does nothing when
 * the panel is already in that state. Subclasses fill in the content through the bind methods.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.map

import android.view.View
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.entities.Trip
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.view_utils_library.dip

/**
 * The panel under a map that shows the selected trip in [view]; open, it is
 * [panelHeightWithPaddings] dp high, closed it is gone.
 */
abstract class BaseTripDetailPanel(val view: View) {

    /**
     * In dp; publicOpen converts it to pixels for the layout height.
     */
    abstract val panelHeightWithPaddings: Int

    /**
     * Starts false whatever the view's visibility is, so the first publicOpen always applies;
     * within this class, only publicOpen and publicClose change it.
     */
    var isOpened = false

    fun publicOpen() {
        if (isOpened) return
        // Skipped when the view has no layout params yet; assigning them back makes the view lay
        // out again at the new height.
        view.layoutParams?.let {
            it.height = view.context.dip(panelHeightWithPaddings)
            view.layoutParams = it
        }
        view.visibility = View.VISIBLE
        isOpened = true
    }

    fun publicClose() {
        if (!isOpened) return
        // Gone, so the panel takes no space; the height set on opening stays for the next opening.
        view.visibility = View.GONE
        isOpened = false
    }

    abstract fun bindPois(pois: List<AbstractSimpleItem>, fragment: AbstractItemListFragment<*>)

    abstract fun bindSegments(segments: List<MapSegment>)

    abstract fun bindTrip(trip: Trip)

    abstract fun bindTrip(simpleTrip: SimpleTrip)

    abstract fun bindStartPointPosition(startPosition: LatLngAlt)

    abstract fun bindEndPointPosition(endPosition: LatLngAlt)

    abstract fun bindStartPoint(startPoint: String)

    abstract fun bindEndPoint(endPoint: String)

    abstract fun bindStartPointDistance(startPointDistance: Long)

    abstract fun bindEndPointDistance(endPointDistance: Long)
}
