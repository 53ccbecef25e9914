/*
 * Shows trips in a vertical RecyclerView built on the generic item list fragment. Trips are read
 * through an SQL builder sorted by weight in descending order, and the user picks between two of
 * the SimpleTrip comparators. Tapping a row opens TripDetailActivity with the trip id and a
 * trip-selection task. The view model comes from the host activity's scope, so it is the same
 * TripListViewModel instance the activity holds. After items and location first arrive the list is
 * tagged to scroll to the top, and every view state restore pushes a distance sort into the filter
 * view model.
 */
package pl.norririo.treespot.application_basic.screen.trip.list

import android.content.Intent
import android.location.Location
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_treespot_framework.list.BaseViewHolderManager
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.framework.treespot_framework.taskFactories.RouterMapTaskFactory
import pl.norririo.library.lists.recyclerView.ScreenModelTag
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.screen.trip.detail.TripDetailActivity

open class TripListFragment : AbstractItemListFragment<SimpleTrip>() {

    override val layoutManager: RecyclerView.LayoutManager by lazy {
        LinearLayoutManager(context)
    }

    override val adapter: ItemAutoNotifyAdapter<SimpleTrip> by lazy {
        createListAdapter()
    }

    override val viewModel: TripListViewModel by lazy {
        // Scoped to the activity rather than the fragment; the !! throws if the fragment is not
        // attached when this is first read.
        ViewModelProviders.of(activity!!).get(TripListViewModel::class.java)
    }

    override val listView: RecyclerView
        get() = view!!.findViewById(R.id.list)

    override val possibleComparators: List<CollectionComparator<SimpleTrip>>
        get() = SimpleTrip.comparators.let { comparators -> arrayListOf(comparators[5], comparators[0]) }

    override var itemSqlBuilder =
            ItemSqlBuilder()
                .withSimple()
                .withTripAttributes()
                .withPhotoId()
                .withWeight()
                .sortByWeight { SortOption.DESC(it) }

    /**
     * Returns a copy carrying both the display text and the numeric distance, leaving the passed
     * entity unchanged.
     */
    override fun copyWithNewDistance(entity: SimpleTrip, newDistance: String, newNumberDistance: Long) =
        entity.copy(distance = newDistance, numberDistance = newNumberDistance)

    open fun createListAdapter() =
        ItemAutoNotifyAdapter<SimpleTrip>(
            BaseViewHolderManager { parent ->
                layoutInflater.inflate(R.layout.row_trip, parent, false).let { v ->
                    TripViewHolder(
                        v
                    )
                }
            })
            .apply {
                setOnViewClicked { _, _, simpleItem ->
                    val context = this@TripListFragment.context
                    val bundle = Bundle()
                        .putItemId(simpleItem.id)
                        .putTask(RouterMapTaskFactory.SELECT_TRIP_BY_ID)
                    val intent = Intent(context, TripDetailActivity::class.java)
                    intent.putExtras(bundle)
                    context.startWithDefaultAnimation(intent)
                }
            }

    /**
     * Plain field not kept in saved state, so a recreated fragment scrolls to the top again on its
     * first load.
     */
    private var firstTime = true

    override fun onItemsAndLocationLoaded(items: List<SimpleTrip>, first: Location) {
        super.onItemsAndLocationLoaded(items, first)

        if (firstTime) {
            currentListTag = ScreenModelTag.SCROLL_TO_TOP

            firstTime = false
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        filterViewModel
            .pickedCollectionSortSubject
            .onNext(listOf(SimpleTrip.distanceComparator.createCollectionSortOption()))
    }
}
