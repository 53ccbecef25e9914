/*
 * Lists places as points of interest and sends taps to TripDetailViewModel instead of opening a
 * new screen. The query selects simple items filtered to the PLACE type. Rows are inflated from
 * the POI row layout and bound by PlaceViewHolder. Both view models are scoped to the host
 * activity, so they are shared with the activity and its other fragments, and they can only be
 * first read while the fragment is attached.
 */
package pl.norririo.treespot.application_basic.screen.trip.detail

import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_treespot_framework.list.BaseViewHolderManager
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.types.ItemType
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.lists.recyclerView.normal.MultiViewRecyclerAdapter
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.screen.place.placeList.PlaceViewHolder
import pl.norririo.treespot.application_basic.screen.place.viewModel.ItemListViewModel

class PoiFragment: AbstractItemListFragment<SimpleItem>() {

    override val layoutManager: RecyclerView.LayoutManager by lazy {
        LinearLayoutManager(context)
    }

    /**
     * Starts from a fresh builder rather than extending a parent query. The type filter keeps only
     * items whose type equals ItemType.PLACE.
     */
    override var itemSqlBuilder : ItemSqlBuilder = ItemSqlBuilder()
            .withSimple()
            .filterByType { FilterOption.EQ(it, ItemType.PLACE) }

    /**
     * Created once, on first access, and kept for the rest of the fragment's lifetime.
     */
    override val adapter: MultiViewRecyclerAdapter<SimpleItem> by lazy {
        createListAdapter()
    }

    override val possibleComparators: List<CollectionComparator<SimpleItem>>
        get() = SimpleItem.comparators

    /**
     * Looked up again on each access. The !! throws if this is read before the view is created or
     * after it is destroyed.
     */
    override val listView: RecyclerView get() {
        return view!!.findViewById(R.id.list)
    }

    /**
     * activity!! throws if this is first accessed while the fragment is detached. Later accesses
     * return the cached instance.
     */
    override val viewModel: ItemListViewModel by lazy {
        ViewModelProviders.of(activity!!).get(ItemListViewModel::class.java)
    }

    val tripDetailViewModel: TripDetailViewModel by lazy {
        ViewModelProviders.of(activity!!).get(TripDetailViewModel::class.java)
    }

    private fun createListAdapter(): MultiViewRecyclerAdapter<SimpleItem> {
        val manager = BaseViewHolderManager(object : (ViewGroup?) -> PlaceViewHolder {
            override fun invoke(parent: ViewGroup?): PlaceViewHolder {
                return PlaceViewHolder(
                    layoutInflater.inflate(
                        R.layout.row_poi_place,
                        parent,
                        false
                    )
                )
            }
        })

        val adapter = ItemAutoNotifyAdapter<SimpleItem>(viewHolderManager = manager)
        // A tap publishes the clicked place as the clicked marker item, so the trip detail view
        // model decides what happens next.
        adapter.setOnViewClicked { _, _, simpleItem ->
            tripDetailViewModel.publishClickedMarkerItem(simpleItem)
        }
        return adapter
    }

    /**
     * Sets both the display text and the numeric form of the distance on a copy of the entity,
     * which keeps the two values in step.
     */
    override fun copyWithNewDistance(entity: SimpleItem, newDistance: String, newNumberDistance: Long): SimpleItem {
        return entity.copy(distance = newDistance, numberDistance = newNumberDistance)
    }
}
