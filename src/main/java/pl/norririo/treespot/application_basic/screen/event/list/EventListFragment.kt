/*
 * Shows a list of SimpleEvent rows on top of AbstractItemListFragment. Each row is an
 * EventViewHolder, and a click opens EventDetailActivity with the row's id. EventListViewModel
 * loads items through itemSqlBuilder. By default that query returns events whose end date is after
 * the moment this fragment was created, sorted by start date ascending, and onSelected can load a
 * month query instead. Each loaded list is stored in NewItemsPreferences and then passed to
 * prepareCalendar, which forwards it to listener.
 */
package pl.norririo.treespot.application_basic.screen.event.list

import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Date
import org.koin.android.ext.android.inject
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_treespot_framework.intro.NewItemsPreferences
import pl.norririo.framework.core_treespot_framework.intro.TreespotItemType
import pl.norririo.framework.core_treespot_framework.list.BaseViewHolderManager
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import pl.norririo.framework.treespot_framework.entities.SimpleEvent
import pl.norririo.framework.treespot_framework.extensions.startWithItemId
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.android_utils_library.add0IfSingleNumber
import pl.norririo.library.android_utils_library.toDefaultString
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.screen.event.detail.EventDetailActivity

open class EventListFragment : AbstractItemListFragment<SimpleEvent>() {

    private val newItemPreferences: NewItemsPreferences by inject()
    open val listener: OnItemsListener by ParentActivityDelegate()

    override val layoutManager: RecyclerView.LayoutManager by lazy { LinearLayoutManager(context) }

    /**
     * This is a getter, not a cached value: it looks the list up in the current view on every
     * access and throws before the view exists.
     */
    override val listView: RecyclerView
        get() = view!!.findViewById(R.id.list)

    override val adapter: ItemAutoNotifyAdapter<SimpleEvent> by lazy { createListAdapter() }

    private fun createListAdapter(): ItemAutoNotifyAdapter<SimpleEvent> {
        val viewHolderManager = BaseViewHolderManager { group: ViewGroup? ->
            val view = layoutInflater.inflate(R.layout.row_event, group, false)
            EventViewHolder(view)
        }
        return ItemAutoNotifyAdapter<SimpleEvent>(viewHolderManager)
            .apply {
                onViewClicked = { _, _, simpleItem -> context.startWithItemId(simpleItem.id, EventDetailActivity::class.java) }
            }
    }

    override val viewModel: EventListViewModel by lazy {
        // The view model is scoped to the host activity, so callers that ask the same way share
        // one instance; this throws while the fragment is detached.
        ViewModelProviders.of(this.activity!!).get(EventListViewModel::class.java)
    }


    override val possibleComparators: List<CollectionComparator<SimpleEvent>>
        get() = SimpleEvent.comparators

    val baseBuilder: ItemSqlBuilder = ItemSqlBuilder()
            .withSimple()
            .withDateStart()
            .withDateEnd()
            .sortByDateStart { SortOption.ASC(it) }

    // Only events that have not ended yet
    override var itemSqlBuilder: ItemSqlBuilder = baseBuilder
            .filterByEndDate { FilterOption.GT(it, Date().toDefaultString()) }


    /**
     * The copy replaces both the text and the numeric distance.
     */
    override fun copyWithNewDistance(entity: SimpleEvent, newDistance: String, newNumberDistance: Long): SimpleEvent = entity.copy(stringDistanceFromUser = newDistance, numberDistanceFromUser = newNumberDistance)

    override fun onItemsLoaded(items: List<SimpleEvent>) {
        super.onItemsLoaded(items)
        // The ids of all loaded events are recorded under the EVENT type before the calendar step
        // runs.
        newItemPreferences.setNewItems(TreespotItemType.EVENT, items.map { it.id })
        prepareCalendar(items)
    }

    /**
     * Open hook for subclasses to handle a loaded list differently; by default it only forwards
     * the list to listener.
     */
    protected open fun prepareCalendar(items: List<SimpleEvent>) {
        listener.onItemsLoaded(items)
    }

    /**
     * A second value of -1 means no month, and the list of itemSqlBuilder comes back. Unlike
     * itemSqlBuilder, a month's query has no end-date filter and no sort.
     */
    fun onSelected(month: Triple<String, Int, Int>) {
        if (month.second != -1) {
            // Builds a fresh query, not one from baseBuilder. It adds event attributes and
            // compares the month part of event.date_start with month.second passed through
            // add0IfSingleNumber; the triple's other two values are unused.
            val builder = ItemSqlBuilder()
                    .withSimple()
                    .withEventAttributes()
                    .filterByMonth({ str -> FilterOption.EQ(str, add0IfSingleNumber(month.second)) }, "event.date_start")
            // Only the view model reloads, and itemSqlBuilder stays unchanged, so a later -1
            // restores the default query.
            viewModel.loadItems(builder)
        } else viewModel.loadItems(itemSqlBuilder)
    }
}
