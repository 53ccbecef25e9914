/*
 * Shows trips in the connected-list layout, with each row inflated from the connected-trip row
 * layout, and opens the trip detail screen when a row is tapped. The adapter built here replaces
 * the parent's list adapter. Its click handler does not pass the trip object to the detail screen;
 * it passes only the trip's id and a select-by-id task.
 */
package pl.norririo.treespot.application_basic.screen.trip.connected

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_treespot_framework.list.BaseViewHolderManager
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.viewHolder.BaseTripViewHolder
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.framework.treespot_framework.taskFactories.RouterMapTaskFactory
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.screen.trip.detail.TripDetailActivity
import pl.norririo.treespot.application_basic.screen.trip.list.TripListFragment

class ConnectedTripListFragment: TripListFragment() {

    override val layoutId: Int = R.layout.fragment_connected_list

    override fun createListAdapter(): ItemAutoNotifyAdapter<SimpleTrip> {
        // The factory runs once for each new view holder. Inflating with attachToRoot false leaves
        // it to the RecyclerView to add the row.
        val manager = BaseViewHolderManager(object: (ViewGroup?) -> BaseTripViewHolder {
            override fun invoke(parent: ViewGroup?): BaseTripViewHolder {
                return BaseTripViewHolder(
                    layoutInflater.inflate(
                        R.layout.row_connected_trip,
                        parent,
                        false
                    )
                )
            }
        })

        val adapter = ItemAutoNotifyAdapter<SimpleTrip>(viewHolderManager = manager)
        // Ignores the first two callback arguments and uses only the clicked trip's id. The id
        // goes into a bundle with the SELECT_TRIP_BY_ID task, and TripDetailActivity starts with
        // the default animation.
        adapter.setOnViewClicked { _, _, simpleItem ->
            context.startWithDefaultAnimation(
                Intent(context, TripDetailActivity::class.java)
                    .putExtras(
                        Bundle()
                            .putItemId(simpleItem.id)
                            .putTask(RouterMapTaskFactory.SELECT_TRIP_BY_ID)
                    )
            )
        }
        return adapter
    }
}
