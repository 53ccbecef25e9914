/*
 * Binds a trip row through the base trip holder, then sets the R.id.view child to GONE, removing
 * it from the layout, when the trip's duration or its distance converts to an empty string.
 */
package pl.norririo.treespot.application_basic.screen.trip.list

import android.view.View
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.viewHolder.BaseTripViewHolder
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.treespot.application_basic.R

class TripViewHolder(itemView: View) : BaseTripViewHolder(itemView) {
    override fun bind(position: Int, entity: SimpleTrip) {
        super.bind(position, entity)

        if (entity.duration.toString().isEmpty() || entity.distance.toString().isEmpty()) {
            itemView.findViewById<View>(R.id.view).visibility = View.GONE
        }
    }
}
