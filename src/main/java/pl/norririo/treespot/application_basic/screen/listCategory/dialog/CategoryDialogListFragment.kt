/*
 * Shows the categories of one category type in a two-column grid, plus a pager of recommended
 * items, both fed by view models scoped to the host activity. The view is wired in onViewCreated:
 * the list is set up, a see-all button opens PlaceListActivity with a category-type task, and a
 * tapped category either opens CategoryDialog for its subcategories or goes straight to the click
 * handler. Observing categories and recommended items starts in onStart, where tapping a
 * recommended item opens ItemDetailActivity. The arguments must carry a category type, since they
 * are read with a non-null assertion.
 */
package pl.norririo.treespot.application_basic.screen.listCategory.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jp.wasabeef.recyclerview.animators.LandingAnimator

import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.dialog.AbstractCategoryListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.dialog.CategoryDialog
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.OnCategoryClickHandler
import pl.norririo.framework.treespot_framework.extensions.getCategoryType
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.framework.treespot_framework.extensions.startWithItemId
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.library.lists.recyclerView.normal.AutoNotifyRecyclerAdapter
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.screen.listCategory.viewModel.CategoryViewModel
import pl.norririo.treespot.application_basic.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.application_basic.screen.place.placeList.PlaceListActivity
import pl.norririo.treespot.application_basic.screen.place.recommended.RecommendedPlaceFragment
import pl.norririo.treespot.application_basic.screen.place.viewModel.ItemListViewModel

class CategoryDialogListFragment : AbstractCategoryListFragment() {

    override val fragmentCreator: () -> RecommendedPlaceFragment =
        {RecommendedPlaceFragment()}
    /**
     * Forwards the query builder to the shared item view model, always passing true as the second
     * argument.
     */
    override val loadRecommendedItems: (ItemSqlBuilder) -> Unit =
        {
            itemViewModel.loadItems(it,true)
        }
    /**
     * Scoped to the activity, so this is the same CategoryViewModel instance the host activity
     * gets; activity!! throws if the fragment is not attached when this is first read.
     */
    override val categoryViewModel: CategoryViewModel by lazy {
        ViewModelProviders.of(activity!!).get(CategoryViewModel::class.java)
    }

    override val layoutId: Int = R.layout.activity_category_list

    private val viewHolderManager by lazy {
        CategoryListViewHolderManager(context)
    }
    /**
     * Also activity-scoped; its listEmitter feeds the recommended items pager that is observed in
     * onStart.
     */
    private val itemViewModel by lazy {
        ViewModelProviders.of(activity!!).get(ItemListViewModel::class.java)
    }
    private val listAdapter by lazy {
        AutoNotifyRecyclerAdapter(viewHolderManager)
    }

    /**
     * Runs on every start, after the view exists, so the observers attach only once the list
     * adapter has been bound in onViewCreated.
     */
    override fun onStart() {
        super.onStart()
        observeCategoryList(listAdapter)
        observeRecommendedItems(
                itemViewModel.listEmitter,
                R.id.recommended_items_pager) {
            context.startWithItemId(it, ItemDetailActivity::class.java)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        prepareCategoryList(listAdapter)

        // Built once per view creation from the fragment arguments, so the see-all button always
        // opens the list for the category type the fragment was created with.
        val seeAllBundle = Bundle().putCategoryType(arguments!!.getCategoryType()).putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE)
        requireView().findViewById<TextView>(R.id.all_button).onClick {
            context.startWithBundle(seeAllBundle, PlaceListActivity::class.java)
        }

        // Places are the only category type mapped to an activity here, PlaceListActivity.
        val clickHandler = OnCategoryClickHandler(arguments!!.getCategoryType(), activity!!,
              CategoryType.PLACE to PlaceListActivity::class.java)

        // Categories with subcategories open a dialog to pick one of them
        listAdapter.setOnViewClicked{_,_,itemCategoryWithChildren->
            if (itemCategoryWithChildren.childCategories.isNotEmpty()) {
                // The dialog is shown first and gets the click handler afterwards, so the same
                // handler serves both parent and child picks.
                CategoryDialog().putCategories(itemCategoryWithChildren.parentCategory, itemCategoryWithChildren.childCategories)
                    .also {
                        it.show(childFragmentManager, "categoryDialog")
                    }.also {
                        it.setCategoryClickHandler(clickHandler)
                    }

            } else {
                // A leaf category is handled directly, using the parent category id.
                clickHandler.onCategoryClick(itemCategoryWithChildren.parentCategory.id)
            }
        }
    }

    private fun prepareCategoryList(adapter: AutoNotifyRecyclerAdapter<ItemCategoryWithChilds>) {
        requireView().findViewById<RecyclerView>(R.id.category_list).apply {
            this.adapter = adapter
        }.apply {
            // Two columns with vertical scrolling and no reversed layout.
            requireView().findViewById<RecyclerView>(R.id.category_list).layoutManager = GridLayoutManager(this@CategoryDialogListFragment.context, 2, GridLayoutManager.VERTICAL, false)
        }.apply {
            requireView().findViewById<RecyclerView>(R.id.category_list).itemAnimator = LandingAnimator()
        }
    }
}
