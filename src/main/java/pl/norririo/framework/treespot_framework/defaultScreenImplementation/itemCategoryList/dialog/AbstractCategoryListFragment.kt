package pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.dialog

import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.baseViewModel.TreespotFilterViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.extensions.getCategoryType
import pl.norririo.framework.treespot_framework.extensions.putSimpleItem
import pl.norririo.framework.treespot_framework.extensions.titleId
import pl.norririo.library.lists.recyclerView.normal.AutoNotifyRecyclerAdapter
import pl.norririo.library.photopager.ItemBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * The hub of a category type (its arguments' category type): its top categories, and a pager of
 * its recommended items, each page made by [fragmentCreator].
 */
abstract class AbstractCategoryListFragment : ArgumentProcessorFragment() {

    abstract val fragmentCreator: () -> Fragment

    /**
     * Loads the recommended items of the given query; they come out of the screen's item view
     * model.
     */
    abstract val loadRecommendedItems: (ItemSqlBuilder) -> Unit

    abstract val categoryViewModel: TreespotFilterViewModel

    /** The recommended items' query, narrowed to the hub's type when loaded. */
    open val itemSqlBuilder: ItemSqlBuilder = ItemSqlBuilder().withSimple().filterByRecommended { FilterOption.EQ(it, 1) }

    /** Subscriptions made in onStart, ended in onStop. */
    private val startDisposable = CompositeDisposable()

    private var shownRecommendedItems: List<SimpleItem>? = null

    override fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {
        categoryViewModel.publishTitle(getString(type.titleId))
        // The items live in the screen's view model, so a screen made again keeps them.
        if (savedInstanceState == null) loadRecommendedItems(itemSqlBuilder.filterByType { FilterOption.EQ(it, type) })
    }

    /**
     * Shows the top categories of the hub's type, each with its subcategories, in [adapter].
     */
    fun observeCategoryList(adapter: AutoNotifyRecyclerAdapter<ItemCategoryWithChilds>) {
        startDisposable.add(categoryViewModel.loadCategoriesForFilterDialog(requireArguments().getCategoryType())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ adapter.items = it }, {}))
    }

    /**
     * Pages the loaded items in the container of [fragmentContainerId], or hides it when there
     * are none; a tap tells the page's item id.
     */
    fun observeRecommendedItems(
        emitter: Observable<out ListScreenModel<SimpleItem>>,
        @IdRes fragmentContainerId: Int,
        onItemClick: (Int) -> Unit
    ) {
        startDisposable.add(emitter.observeOn(AndroidSchedulers.mainThread()).subscribe({ model ->
            if (model is ListScreenModel.Loaded && model.data != shownRecommendedItems) {
                showRecommendedItems(model.data, fragmentContainerId, onItemClick)
            }
        }, {}))
    }

    private fun showRecommendedItems(items: List<SimpleItem>, @IdRes fragmentContainerId: Int, onItemClick: (Int) -> Unit) {
        if (items.isEmpty()) {
            hideRecommendedView(fragmentContainerId)
            return
        }
        if (childFragmentManager.isStateSaved) return
        shownRecommendedItems = items
        val pager = ItemBuilder().setScrollable(true, RECOMMENDED_INTERVAL).build()
        pager.setOnItemClick { position -> onItemClick(items[position].id) }
        pager.load(items.map { it.id }) { id ->
            fragmentCreator().apply { arguments = Bundle().putSimpleItem(items.first { it.id == id }) }
        }
        childFragmentManager.beginTransaction().replace(fragmentContainerId, pager).commit()
    }

    fun hideRecommendedView(@IdRes fragmentContainerId: Int) {
        view?.findViewById<View>(fragmentContainerId)?.visibility = View.GONE
    }

    override fun onStop() {
        startDisposable.clear()
        super.onStop()
    }

    private companion object {
        const val RECOMMENDED_INTERVAL = 5000L
    }
}
