/*
 * Shows place-type items in a vertical list sorted by weight, heaviest first, and opens a detail
 * screen when a row is tapped. The fragment supplies the base list fragment with its query,
 * adapter, layout manager and an activity-scoped view model. Each time the view state is restored,
 * it pushes the weight comparator as the picked sort. Each time items and the location arrive, it
 * shows or hides the activity's map button and wires it to open the global map with a raw SQL
 * query for places, optionally narrowed to the category passed in the arguments.
 */
package pl.norririo.treespot.application_basic.screen.place.placeList

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.list.BaseViewHolderManager
import pl.norririo.framework.core_treespot_framework.tasks.GlobalMapTasks
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.types.ItemType
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.extensions.putMapUpdateStrategy
import pl.norririo.framework.treespot_framework.extensions.putRawSql
import pl.norririo.framework.treespot_framework.extensions.startWithItemId
import pl.norririo.framework.treespot_framework.extensions.getCategoryId
import pl.norririo.library.lists.recyclerView.ScreenModelTag
import pl.norririo.library.lists.recyclerView.normal.MultiViewRecyclerAdapter
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.screen.map.GlobalMapActivity
import pl.norririo.treespot.application_basic.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.application_basic.screen.place.viewModel.ItemListViewModel

open class PlaceListFragment: AbstractItemListFragment<SimpleItem>() {
    override val layoutManager: RecyclerView.LayoutManager by lazy { LinearLayoutManager(context) }
    override val adapter: MultiViewRecyclerAdapter<SimpleItem> by lazy {
        createListAdapter()
    }
    /**
     * The view model is scoped to the host activity, so fragments in that activity share one
     * instance. The fragment must be attached when this is first read, or `activity!!` throws.
     */
    override val viewModel: ItemListViewModel by lazy {
        ViewModelProviders.of(activity!!)[ItemListViewModel::class.java]
    }

    /**
     * Selects the simple and weight columns, keeps only PLACE items and sorts them by weight in
     * descending order.
     */
    override var itemSqlBuilder: ItemSqlBuilder = ItemSqlBuilder()
            .withSimple()
            .withWeight()
            .filterByType { FilterOption.EQ(it, ItemType.PLACE) }
            .sortByWeight { SortOption.DESC(it) }

    /**
     * Compares items by their weight value and is labelled with the localized sort-by-weight
     * string.
     */
    private val weightComparator: CollectionComparator<SimpleItem> = CollectionComparator(
            BaseTreespotApplication.application.getString(pl.norririo.framework.treespot_framework.R.string.sort_by_weight),
            3,
            true
    ) { item: SimpleItem, other: SimpleItem -> item.weight.compareTo(other.weight) }

    /**
     * Ensures the scroll-to-top tag is set only for the first load; later reloads keep whatever
     * tag is current.
     */
    private var firstTime = true

    override val possibleComparators get() = SimpleItem.comparators

    /**
     * Throws if read before the fragment's view exists or after it is destroyed.
     */
    override val listView: RecyclerView get() = view!!.findViewById(R.id.list)

    open fun createListAdapter(): MultiViewRecyclerAdapter<SimpleItem> {
        // Inflates each row from row_place without attaching it, since the adapter attaches rows
        // itself.
        val viewHolderManager = BaseViewHolderManager { parent: ViewGroup? -> PlaceViewHolder(layoutInflater.inflate(R.layout.row_place, parent, false)) }
        return ItemAutoNotifyAdapter(viewHolderManager).apply {
            // Tapping a row opens ItemDetailActivity for that item's id.
            setOnViewClicked { _, _, simpleItem -> context.startWithItemId(simpleItem.id, ItemDetailActivity::class.java) }
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Emits a one-element list holding the weight sort option, so weight sorting is the picked
        // sort after each restore.
        filterViewModel.pickedCollectionSortSubject.onNext(
                listOf(
                        weightComparator.createCollectionSortOption()
                )
        )
    }

    override fun onItemsAndLocationLoaded(items: List<SimpleItem>, first: Location) {
        super.onItemsAndLocationLoaded(items, first)
        if (firstTime) {
            currentListTag = ScreenModelTag.SCROLL_TO_TOP
            firstTime = false
        }
        prepareMapButton(items)
        prepareMapClick()
    }

    /**
     * Only the display distance and the numeric distance change; every other field is copied
     * unchanged.
     */
    override fun copyWithNewDistance(entity: SimpleItem, newDistance: String, newNumberDistance: Long): SimpleItem {
        return entity.copy(
                distance = newDistance,
                numberDistance = newNumberDistance
        )
    }

    protected open fun prepareMapClick() {
        // The button belongs to the activity's layout, not the fragment's, so nothing is wired
        // when the activity lacks it.
        if (activity?.findViewById<FloatingActionButton>(R.id.map_button) != null) {
            activity?.findViewById<FloatingActionButton>(R.id.map_button)?.onClick {
                // A missing category argument becomes 0. Both 0 and -1 mean no category filter:
                // categoryId 5 adds a main-category EQ 5 filter, while 0 or -1 leaves all places.
                val categoryId = arguments?.getCategoryId() ?: 0

                // Unlike the list query, this one has no weight column and no sort; it keeps only
                // the simple columns and the PLACE filter.
                val sqlBuilder = ItemSqlBuilder()
                        .withSimple()
                        .filterByType { FilterOption.EQ(it, ItemType.PLACE) }
                        .apply {
                            if (categoryId != 0 && categoryId != -1) {
                                filterByMainCategoryId { FilterOption.EQ(it, categoryId) }
                            }
                        }

                // Tells the map screen to load POIs from the given SQL and to update its POIs.
                val bundle = Bundle()
                    .putTask(GlobalMapTasks.LOAD_POIS_FROM_RAW_SQL)
                    .putRawSql(sqlBuilder.buildSql())
                    .putMapUpdateStrategy(MapUpdateStrategy.POIS)

                val context = context
                context.startWithDefaultAnimation(
                        intent = Intent(context, GlobalMapActivity::class.java).apply {
                            putExtras(bundle)
                        }
                )
            }
        }
    }

    protected open fun prepareMapButton(items: List<SimpleItem>) {
        // The button is shown only when the loaded list has at least one item.
        if (items.isNotEmpty()) {
            activity?.findViewById<FloatingActionButton>(R.id.map_button)?.show()
        } else {
            activity?.findViewById<FloatingActionButton>(R.id.map_button)?.hide()
        }
    }

}
