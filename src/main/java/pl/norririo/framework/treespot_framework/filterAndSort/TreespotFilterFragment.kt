package pl.norririo.framework.treespot_framework.filterAndSort

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProviders
import com.appyvet.materialrangebar.RangeBar
import io.reactivex.android.schedulers.AndroidSchedulers
import pl.norririo.framework.core.views.fullScreenAware.FullScreenAwareSlidingPanel
import pl.norririo.framework.core_treespot_framework.filterAndSort.BaseFilterFragment
import pl.norririo.framework.core_treespot_framework.filterAndSort.FilterView
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.baseViewModel.TreespotFilterViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.treespot_framework.extensions.getCategoryType
import pl.norririo.framework.treespot_framework.filterAndSort.filterDialogs.BaseFilterCategoryDialog
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * The filter panel of a list screen: the filters of the screen's category type (the category
 * dialog; the trip-length range for trips), shown in filter_menu, above the sorts.
 */
abstract class TreespotFilterFragment : BaseFilterFragment() {

    /**
     * Gets the screen's arguments, so the categories the list was opened with start picked.
     */
    abstract var categoryFilterDialog: BaseFilterCategoryDialog

    override val filterViewModel: TreespotFilterViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(TreespotFilterViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = requireActivity().intent.extras ?: Bundle()
        categoryFilterDialog.arguments = arguments
        tryToRetainDialog()
        // The panel opens and closes from the list screen's toolbar.
        requireActivity().findViewById<View>(R.id.toolbar_filter_button)?.setOnClickListener {
            panel?.run { if (isExpanded) collapse() else expand() }
        }
        compositeDisposable.add(filterViewModel.loadFilterModels(arguments.getCategoryType())
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ models -> linkToFilterModels(models).forEach(::createFilterView) }, {}))
    }

    private val panel: FullScreenAwareSlidingPanel?
        get() = generateSequence(view?.parent) { it.parent }.filterIsInstance<FullScreenAwareSlidingPanel>().firstOrNull()

    /**
     * A submit closes the panel, showing the list it changes.
     */
    override fun linkBeforeFiltersAdded(filterOptions: List<FilterOption>): List<FilterOption> =
        filterOptions.also { panel?.collapse() }

    private fun createFilterView(model: FilterModelType) {
        when (model) {
            is FilterModelType.CategoryDialog -> createCategoryDialog(model.categories)
            is FilterModelType.TripDistancePicker -> createTripRangePicker(model.longestTrip)
            else -> Unit
        }
    }

    abstract fun createCategoryDialog(categories: List<ItemCategoryWithChilds>)

    /**
     * A range of whole kilometres up to [maxLength], which keeps the trips whose length (cut to
     * whole kilometres) lies in it.
     */
    open fun createTripRangePicker(maxLength: Int): RangeBar {
        val rangeBar = RangeBar(requireContext()).apply { tickEnd = maxOf(maxLength, 1).toFloat() }
        (requireView().findViewById<View>(R.id.filter_menu) as ViewGroup).addView(rangeBar,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        filterViews.add(object : FilterView {
            override fun gatherFilterOptions(): FilterOption = FilterOption.GT(TRIP_LENGTH, rangeBar.leftPinValue.toInt() - 1)
                .addAnd(FilterOption.LT(TRIP_LENGTH, rangeBar.rightPinValue.toInt() + 1))
        })
        return rangeBar
    }

    /**
     * A dialog the panel showed before it was made again (the screen turned) is kept as
     * [categoryFilterDialog].
     */
    open fun tryToRetainDialog() {
        (childFragmentManager.findFragmentByTag(FILTER_DIALOG_TAG) as? BaseFilterCategoryDialog)?.let { categoryFilterDialog = it }
    }

    /**
     * The filter models to show, in their order.
     */
    open fun linkToFilterModels(it: List<FilterModelType>): List<FilterModelType> = it

    companion object {
        const val FILTER_DIALOG_TAG = "FILTER_DIALOG"
        private const val TRIP_LENGTH = "CAST(trip.distance AS INTEGER)"
    }
}
