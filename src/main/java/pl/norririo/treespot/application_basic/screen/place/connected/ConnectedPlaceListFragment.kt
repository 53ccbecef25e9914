/*
 * Shows places in the connected-list layout. Each row is inflated from row_connected_place and
 * bound by a ConnectedPlaceViewHolder, and tapping a row opens ItemDetailActivity for that item's
 * id.
 */
package pl.norririo.treespot.application_basic.screen.place.connected

import pl.norririo.framework.core_treespot_framework.list.BaseViewHolderManager
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.extensions.startWithItemId
import pl.norririo.library.lists.recyclerView.normal.MultiViewRecyclerAdapter
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.application_basic.screen.place.placeList.PlaceListFragment

class ConnectedPlaceListFragment : PlaceListFragment() {

    override val layoutId: Int = R.layout.fragment_connected_list

    /**
     * The BaseViewHolderManager lambda builds one view holder per created row. The adapter is
     * ItemAutoNotifyAdapter.
     */
    override fun createListAdapter(): MultiViewRecyclerAdapter<SimpleItem> = ItemAutoNotifyAdapter<SimpleItem>(
        BaseViewHolderManager { parent ->
            val itemView = layoutInflater.inflate(R.layout.row_connected_place, parent, false)
            ConnectedPlaceViewHolder(itemView)
        }
    ).apply {
        // Only the clicked item's id is handed to the detail screen.
        setOnViewClicked { _, _, simpleItem ->
            context.startWithItemId(simpleItem.id, ItemDetailActivity::class.java)
        }
    }


}
