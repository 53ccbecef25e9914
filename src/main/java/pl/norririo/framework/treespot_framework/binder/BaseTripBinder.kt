/*
 * Adds trip length and duration to item binding. bind runs the base binding, then formats both
 * values for a SimpleTrip or a Trip. show writes each value into its text view and sets the text
 * and its icon to GONE when the text is empty.
 */
package pl.norririo.framework.treespot_framework.binder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import pl.norririo.framework.core_treespot_framework.extensions.toDistanceStringFormat
import pl.norririo.framework.core_treespot_framework.extensions.toDurationStringFormat
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.entities.Trip
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.units_library.time.Minute

/**
 * Shows a trip: what [BaseItemBinder] shows, and its length and duration, each hidden with its
 * icon when unknown.
 */
open class BaseTripBinder<T : AbstractSimpleItem>(view: View) : BaseItemBinder<T>(view as ViewGroup) {

    override fun bind(entity: AbstractSimpleItem) {
        super.bind(entity)
        // Other entity types skip the trip views entirely.
        when (entity) {
            is SimpleTrip -> bindTripAttributes(entity.length, entity.duration)
            is Trip -> bindTripAttributes(entity.length, entity.duration)
        }
    }

    private fun bindTripAttributes(length: Double, duration: Minute) {
        // Lengths are kilometres; the formatter takes metres.
        show(R.id.item_distance, R.id.item_distance_icon, if (length > 0) (length * 1000).toDistanceStringFormat() else "")
        // A duration of zero or less counts as unknown, as does a length of zero or less. A length
        // of 2.5 km becomes 2500 metres for the formatter.
        show(R.id.item_duration, R.id.item_duration_icon, if (duration.value > 0) duration.toDurationStringFormat() else "")
    }

    private fun show(textId: Int, iconId: Int, text: String) {
        // GONE, unlike the INVISIBLE used for the distance switcher, frees the space of a missing
        // value.
        val visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        view.findViewById<TextView>(textId)?.let {
            it.text = text
            it.visibility = visibility
        }
        view.findViewById<View>(iconId)?.visibility = visibility
    }
}
