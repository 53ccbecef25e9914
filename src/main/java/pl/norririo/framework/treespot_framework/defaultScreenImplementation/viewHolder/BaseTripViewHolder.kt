/*
 * Binds a trip row through its binder, then rebinds the distance with the trip's distance.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.viewHolder

import android.view.View
import pl.norririo.framework.treespot_framework.binder.BaseTripBinder
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder

/**
 * A row of a trip list; the row's root is a ViewGroup.
 */
open class BaseTripViewHolder(itemView: View) : BaseViewHolder<SimpleTrip>(itemView) {

    /**
     * Open so subclasses can swap the binder; built on the first bind.
     */
    open val tripBinder: BaseTripBinder<SimpleTrip> by lazy { BaseTripBinder<SimpleTrip>(itemView) }

    override fun bind(position: Int, entity: SimpleTrip) {
        tripBinder.bind(entity)
        tripBinder.rebindDistanceFromUser(entity.distance)
    }
}
