/*
 * Shows articles as a vertical list. A query builder limited to the article category feeds the
 * inherited list logic. Rows are inflated from the article row layout, and tapping a row opens the
 * detail screen for that item. The view model comes from the host activity's scope, so the
 * activity and fragment share it.
 */
package pl.norririo.treespot.application_basic.screen.article.list

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_treespot_framework.list.BaseViewHolderManager
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.viewHolder.BasePlaceViewHolder
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.extensions.startWithItemId
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.screen.article.detail.ArticleDetailActivity

class ArticleListFragment : AbstractItemListFragment<SimpleItem>() {

    override val listView: RecyclerView
        get() = view!!.findViewById(R.id.list)

    /**
     * Turned off here, so the list does not follow location updates.
     */
    override val observeLocation = false

    override val layoutManager by lazy { LinearLayoutManager(context) }

    override val adapter by lazy { createListAdapter() }

    override val viewModel: ArticleListViewModel by lazy {
        // Throws if the fragment is not attached to an activity when this is first read.
        ViewModelProviders.of(activity!!).get(ArticleListViewModel::class.java)
    }

    /**
     * Selects simple item data and keeps only rows whose type equals ARTICLE; itemSqlBuilder
     * starts out as this same builder object.
     */
    val baseBuilder = ItemSqlBuilder().withSimple().filterByType { FilterOption.EQ(it, CategoryType.ARTICLE) }

    override var itemSqlBuilder: ItemSqlBuilder = baseBuilder

    private fun createListAdapter() = ItemAutoNotifyAdapter<SimpleItem>(BaseViewHolderManager { parent ->
        val view = layoutInflater.inflate(R.layout.row_article, parent, false)
        BasePlaceViewHolder(view)
    }).apply {
        // Only the clicked item is used, and its id is passed to ArticleDetailActivity; the other
        // two callback arguments are ignored.
        setOnViewClicked { _, _, item ->
            context.startWithItemId(item.id, ArticleDetailActivity::class.java)
        }
    }

    /**
     * A new list is built on each read, with weight ordering listed before name ordering.
     */
    override val possibleComparators: List<CollectionComparator<SimpleItem>>
        get() = listOf(SimpleItem.weightComparator, SimpleItem.nameComparator)

    /**
     * Returns a copy with both the text and numeric distance replaced, leaving the given entity
     * unchanged.
     */
    override fun copyWithNewDistance(entity: SimpleItem, newDistance: String, newNumberDistance: Long) =
        entity.copy(distance = newDistance, numberDistance = newNumberDistance)

}
