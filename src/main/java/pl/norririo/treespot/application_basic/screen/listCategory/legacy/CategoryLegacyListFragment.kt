/*
 * Shows one category type's top-level categories as an expandable list, with a fixed "all items"
 * row at the top. The category type arrives through hasCategoryType. That call sets the click
 * handler and, for places, the title. On a fresh start it also asks two activity-scoped view
 * models for data: parentless categories of that type, and recommended items. onViewCreated
 * attaches the adapter and subscribes to the category view model's emitter. Each Loaded state it
 * emits is appended to the adapter's parent list on the main thread.
 */
package pl.norririo.treespot.application_basic.screen.listCategory.legacy

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_list_legacy_category.*
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.BaseCategoryRecyclerAdapter
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.OnCategoryClickHandler
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.screen.listCategory.viewModel.CategoryViewModel
import pl.norririo.treespot.application_basic.screen.place.placeList.PlaceListActivity
import pl.norririo.treespot.application_basic.screen.place.viewModel.ItemListViewModel

class CategoryLegacyListFragment : ArgumentProcessorFragment() {
    override val layoutId: Int = R.layout.fragment_list_legacy_category

    /**
     * The adapter starts with an empty parent list. It is created lazily, on first use, so
     * layoutInflater is only read once the fragment needs it.
     */
    private val listAdapter by lazy {
        BaseCategoryRecyclerAdapter(
            arrayListOf(),
            CategoryViewHolderManager(layoutInflater)
        )
    }
    /**
     * Both view models are scoped to the host activity, not the fragment. activity!! throws if
     * this is first read while the fragment is detached.
     */
    private val viewModel by lazy { ViewModelProviders.of(activity!!).get(CategoryViewModel::class.java) }
    private val itemViewModel by lazy { ViewModelProviders.of(activity!!).get(ItemListViewModel::class.java) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Position 0 is reserved for the "all items" row. It is backed by a placeholder category
        // with id -1 and no children, and its view uses the same parent row layout as the real
        // categories.
        listAdapter.enableAllItemViewHolder(
            0,
            ExpandableItemCategory(
                ItemCategoryWithChilds(ItemCategory(-1), emptyList())
            )
        ) {
            return@enableAllItemViewHolder AllItemViewHolder(
                layoutInflater.inflate(
                    R.layout.row_category_parent,
                    it,
                    false
                )
            )
        }
        category_list.adapter = listAdapter
        category_list.layoutManager = LinearLayoutManager(context)

        // Only Loaded states reach the adapter; any other state is ignored. The disposable goes
        // into the base class's compositeDisposable.
        val disposable = viewModel.getExpandableListEmitter()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state ->
                when (state) {
                    is ListScreenModel.Loaded -> addObjects(state.data)
                }
            }
        compositeDisposable.add(disposable)
    }

    /**
     * Each call appends with addAll rather than replacing. Two Loaded emissions therefore show
     * both batches, one after the other.
     */
    private fun addObjects(data: List<ExpandableItemCategory>) {
        listAdapter.parentList.addAll(data)
        listAdapter.notifyParentDataSetChanged(true)
    }

    /**
     * The click handler maps only CategoryType.PLACE to an activity (PlaceListActivity), and the
     * title is published only for PLACE.
     */
    override fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {
        listAdapter.setOnCategoryClickHandler(
            OnCategoryClickHandler(
                type,
                context, CategoryType.PLACE to PlaceListActivity::class.java
            )
        )
        if (type == CategoryType.PLACE)
            viewModel.publishTitle(getString(R.string.places))
        // Both loads run only when there is no saved state.
        if (savedInstanceState == null) {
            // Selects category names where the type equals the given type and the parent id IS
            // NULL, so only top-level categories are loaded.
            viewModel.loadCategoriesWithChild(CategorySqlBuilder().withName()
                .filterByType { FilterOption.EQ(it, type) }.filterByParentId { FilterOption.ISNULL(it) })
            // Selects name, category id, address and photo flag for items whose recommended column
            // equals 1.
            itemViewModel.loadItems(
                ItemSqlBuilder()
                    .withName()
                    .withCategoryId()
                    .withAddress()
                    .withHasPhoto()
                    .filterByRecommended { FilterOption.EQ(it, 1) })
        }
    }
}
