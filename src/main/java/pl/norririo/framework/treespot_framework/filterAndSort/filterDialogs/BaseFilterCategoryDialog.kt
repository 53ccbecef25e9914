/*
 * Shows a category list in a dialog and turns the categories picked in it into a filter on
 * item.category_id. onViewCreated wraps the view holder manager in an adapter and subscribes to
 * the activity-scoped view model's category emitter. Each loaded model passes through
 * linkBeforeParentListSet before it replaces the adapter's list. Pick changes reported by the
 * manager are forwarded with the current list to onPickedCategoryStateChanged. gatherFilterOptions
 * asks the manager when an adapter exists, or otherwise falls back to category ids in the
 * arguments.
 */
package pl.norririo.framework.treespot_framework.filterAndSort.filterDialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.baseViewModel.TreespotFilterViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.BaseCategoryRecyclerAdapter
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.framework.treespot_framework.extensions.getCategoryId
import pl.norririo.framework.treespot_framework.extensions.getCategoryIds
import pl.norririo.framework.treespot_framework.filterAndSort.FilterTitledView
import pl.norririo.library.lists.recyclerView.expandable.ExpandableViewHolderManager
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.view_utils_library.onClick

open class BaseFilterCategoryDialog : DialogFragment(), FilterTitledView {

    var disposable: Disposable? = null
    private val titleSubject = PublishSubject.create<String>()
    /**
     * Scoped to the hosting activity, so other fragments of that activity share this instance;
     * activity!! throws if this is first read before the fragment is attached.
     */
    protected open val viewModel: TreespotFilterViewModel by lazy {
        ViewModelProviders.of(activity!!).get(TreespotFilterViewModel::class.java)
    }
    protected open val viewHolderManagerBase by lazy {
        BaseFilterCategoryViewHolderManager(layoutInflater)
    }
    protected var adapter: BaseCategoryRecyclerAdapter? = null
    open val layoutId: Int = R.layout.fragment_tree_category_list

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(layoutId, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is only created here, so before the view exists gatherFilterOptions takes
        // the arguments branch instead.
        adapter =
            BaseCategoryRecyclerAdapter(
                mutableListOf(),
                viewHolderManagerBase as ExpandableViewHolderManager<ExpandableItemCategory, ItemCategory>
            )
        view.findViewById<RecyclerView>(R.id.category_list).layoutManager =
            LinearLayoutManager(activity!!)
        // A zero change duration makes item changes, such as a redrawn pick state, show at once
        // without a cross-fade.
        view.findViewById<RecyclerView>(R.id.category_list).itemAnimator?.changeDuration = 0L
        view.findViewById<RecyclerView>(R.id.category_list).adapter = adapter

        // Only Loaded models replace the list; other states leave whatever was last shown. The
        // data is copied into a mutable list before the subclass hook sees it.
        disposable =
            viewModel.categoryModelEmitter
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it is ListScreenModel.Loaded) {
                        adapter?.setParentList(
                            linkBeforeParentListSet(
                                it.data.toMutableList()
                            ), true
                        )
                    }
                }
        // Reads adapter.parentList when the callback fires, so the subclass always gets the list
        // currently shown.
        viewHolderManagerBase.onPickedCategoryListChange = {
            adapter?.parentList?.let {
                onPickedCategoryStateChanged(it)
            }
        }
        // Submit only closes the dialog; the chosen filter is read later through
        // gatherFilterOptions.
        requireView().findViewById<Button>(R.id.submit)?.onClick { dismiss() }
    }

    /**
     * Hook for subclasses, empty here.
     */
    open fun onPickedCategoryStateChanged(list: MutableList<ExpandableItemCategory>) {

    }

    /**
     * Hook for subclasses to adjust loaded categories before display; returns the list unchanged
     * here.
     */
    open fun linkBeforeParentListSet(parentList: MutableList<ExpandableItemCategory>): MutableList<ExpandableItemCategory> {
        return parentList
    }

    override fun gatherFilterOptions(): FilterOption? {
        val adapter = adapter
        return if (adapter != null) {
            viewHolderManagerBase.gatherFilterOptions(adapter.parentList)
        } else {
            // A non-zero single id wins over the list: id 5 gives EQ on 5, ids [2, 3] give IN, and
            // with neither the NEQ -1 option matches every id except -1.
            val setCategoryId = arguments?.getCategoryId()
            val setCategoryIds = arguments?.getCategoryIds()

            when {
                setCategoryId != null && setCategoryId != 0 -> {
                    FilterOption.EQ("item.category_id", setCategoryId)
                }
                setCategoryIds != null && setCategoryIds.isNotEmpty() -> {
                    FilterOption.IN("item.category_id", setCategoryIds)
                }
                else -> FilterOption.NEQ("item.category_id", -1)
            }
        }
    }

    /**
     * Exposed as an Observable, so callers can only subscribe and cannot push titles.
     */
    override fun getButtonTitleEmitter(): Observable<String> = titleSubject

    override fun onDestroy() {
        super.onDestroy()
        // The category subscription lives until the fragment is destroyed, not just its view.
        disposable?.dispose()
    }

}
