/*
 * Shows trip categories as a two-column grid, with a button that opens the full trip list and a
 * pager of recommended trips. onViewCreated attaches the shared adapter to the grid and wires
 * clicks, so the list is ready before onStart subscribes the adapter to category data and the
 * pager to the trip view model's emitter. Each Loaded trip result builds a new ItemPager that
 * replaces the one in the container, and tapping a page opens trip detail for that trip's id.
 * Categories with children open a CategoryDialog; the others go straight to the shared click
 * handler.
 */
package pl.norririo.treespot.application_basic.screen.listCategory.dialog

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import jp.wasabeef.recyclerview.animators.LandingAnimator

import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.dialog.AbstractCategoryListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.dialog.CategoryDialog
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.OnCategoryClickHandler
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.extensions.getCategoryType
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.framework.treespot_framework.extensions.putSimpleTrip
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.framework.treespot_framework.taskFactories.RouterMapTaskFactory
import pl.norririo.library.lists.recyclerView.normal.AutoNotifyRecyclerAdapter
import pl.norririo.library.photopager.ItemBuilder
import pl.norririo.library.photopager.ItemPager
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.screen.listCategory.viewModel.CategoryViewModel
import pl.norririo.treespot.application_basic.screen.place.recommended.RecommendedTripFragment
import pl.norririo.treespot.application_basic.screen.trip.detail.TripDetailActivity
import pl.norririo.treespot.application_basic.screen.trip.list.TripListActivity
import pl.norririo.treespot.application_basic.screen.trip.list.TripListViewModel

class CategoryTripDialogListFragment : AbstractCategoryListFragment() {

    /**
     * Extends the parent's builder with trip attributes; the value is computed once, when the
     * fragment is constructed.
     */
    override val itemSqlBuilder: ItemSqlBuilder = super.itemSqlBuilder.withTripAttributes()
    override val fragmentCreator: () -> RecommendedTripFragment = { RecommendedTripFragment() }

    override val layoutId: Int = R.layout.activity_category_trip_list

    /**
     * Loads recommended trips into the same TripListViewModel whose listEmitter drives the pager
     * in onStart.
     */
    override val loadRecommendedItems: (ItemSqlBuilder) -> Unit = { itemViewModel.loadItems(it, true) }

    /**
     * Scoped to the host activity, so the instance is shared with it; activity!! throws if this is
     * first read before the fragment is attached.
     */
    override val categoryViewModel: CategoryViewModel by lazy {
        ViewModelProviders.of(activity!!).get(CategoryViewModel::class.java)
    }

    private val viewHolderManager by lazy {
        CategoryListViewHolderManager(context)
    }

    /**
     * Activity-scoped like the category view model, so the recommended-items load and the pager
     * observe one shared instance.
     */
    private val itemViewModel by lazy {
        ViewModelProviders.of(activity!!).get(TripListViewModel::class.java)
    }
    /**
     * The grid view (prepareCategoryList) and the category data feed (observeCategoryList) must
     * use this same instance; lazy creation guarantees they do.
     */
    private val listAdapter by lazy {
        AutoNotifyRecyclerAdapter<ItemCategoryWithChilds>(viewHolderManager)
    }

    override fun onStart() {
        super.onStart()
        observeCategoryList(listAdapter)
        // The callback receives a trip id rather than a position, because
        // prepareRecommendedPagerItems maps the page position through the entity list first.
        observeRecommendedPagerItems(itemViewModel.listEmitter, R.id.recommended_items_pager) {
            context.startWithDefaultAnimation(
                    Intent(context, TripDetailActivity::class.java).apply {
                        putExtras(
                                Bundle()
                                        .putItemId(it)
                                        .putTask(RouterMapTaskFactory.SELECT_TRIP_BY_ID)
                        )
                    }
            )
        }
    }

    private fun observeRecommendedPagerItems(
            emitter: Observable<out ListScreenModel<SimpleTrip>>,
            @IdRes fragmentContainerId: Int,
            onItemClick: (Int) -> Unit = {}
    ) {
        // Moves emissions to the main thread because each one can change views and commit a
        // fragment transaction; the subscription is kept in compositeDisposable.
        compositeDisposable.add(emitter.observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Other ListScreenModel states are ignored, so the previous pager stays until
                    // the next Loaded result.
                    if (it is ListScreenModel.Loaded) {
                        prepareRecommendedPagerItems(it.data.toMutableList(), fragmentContainerId, onItemClick)
                    }
                })
    }

    private fun prepareRecommendedPagerItems(entities: List<SimpleTrip>, @IdRes fragmentContainerId: Int, onItemClick: (Int) -> Unit) {
        // An empty result hides the recommended area instead of showing an empty pager.
        if (entities.isEmpty()) {
            hideRecommendedView(fragmentContainerId)
            return
        }

        ItemBuilder().setScrollable(true, 5000L)
                .build()
                .also {
                    // The lambda captures this same entities list, so position n maps to
                    // entities[n], the trip loaded as page n.
                    it.setOnItemClick { position ->
                        onItemClick(entities[position].id)
                    }
                    loadRecommendedPagerItems(it, entities)
                    // commit throws IllegalStateException after the fragment's state has been
                    // saved; catching it keeps a late emission from crashing the subscriber, and
                    // the pager is then simply not shown.
                    try {
                        childFragmentManager.beginTransaction().replace(fragmentContainerId, it).commit()
                    } catch (exception: IllegalStateException) {
                        println(exception.printStackTrace())
                    }
                }

    }

    private fun loadRecommendedPagerItems(itemPager: ItemPager, data: List<SimpleTrip>) {
        // Only ids go to the pager; its factory looks each id up again. For ids [3, 7], the page
        // for 7 gets the trip whose id is 7 in its arguments. If an id is repeated, the first
        // match is used; if none matches, the bundle is left empty.
        itemPager.load(data.map { it.id }) {
            fragmentCreator().apply {
                this.arguments = Bundle().apply {
                    data.find { m -> m.id == it }?.let { this.putSimpleTrip(it) }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before onStart, so the adapter is attached to the RecyclerView before any category
        // data arrives.
        prepareCategoryList(listAdapter)

        // Built once and reused for every click on the all button; arguments!! requires a
        // category-type argument to be present.
        val bundle = Bundle()
                .putCategoryType(arguments!!.getCategoryType())
                .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE)

        requireView().findViewById<TextView>(R.id.all_button).onClick {
            context.startWithBundle(bundle, TripListActivity::class.java)
        }

        // Maps CategoryType.TRIP to TripListActivity, so this handler is used both for direct
        // clicks and inside the child dialog.
        val clickHandler = OnCategoryClickHandler(
                arguments!!.getCategoryType(),
                activity!!,
                CategoryType.TRIP to TripListActivity::class.java
        )

        // When a category has children, the user picks from a dialog of them; otherwise the parent
        // category id is handled at once.
        listAdapter.setOnViewClicked { view, type, item ->
            if (item.childCategories.isNotEmpty()) {
                CategoryDialog().putCategories(item.parentCategory, item.childCategories)
                        .also {
                            it.show(childFragmentManager, "categoryDialog")
                            it.setCategoryClickHandler(clickHandler)
                        }

            } else {
                clickHandler.onCategoryClick(item.parentCategory.id)
            }
        }
    }


    private fun prepareCategoryList(adapter: AutoNotifyRecyclerAdapter<ItemCategoryWithChilds>) {
        requireView().findViewById<RecyclerView>(R.id.category_list).apply {
            this.adapter = adapter
            // Two columns, scrolling vertically, not reversed.
            this.layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
            this.itemAnimator = LandingAnimator()
        }
    }

}
