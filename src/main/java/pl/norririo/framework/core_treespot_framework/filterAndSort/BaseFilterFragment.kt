/*
 * Provides a base filter screen that gathers filter and sort choices from its child views and
 * sends them to the filter view model when the submit button is clicked. onViewCreated resets the
 * view lists, binds the button's progress to the model's processing state, wires the click, and
 * adds sort and order buttons when the model offers sort options. filterViews is only cleared
 * here, never filled, so submitting reads whatever entries it holds at click time. Subclasses
 * supply the view model and may change the layout, button id, label sizes and the filters sent.
 */
package pl.norririo.framework.core_treespot_framework.filterAndSort

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dd.processbutton.iml.ActionProcessButton
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core_treespot_framework.R
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionSortOption
import pl.norririo.framework.core_treespot_framework.extensions.putSortOptions
import pl.norririo.framework.core_treespot_framework.view_model.BaseFilterViewModel
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.textColor

abstract class BaseFilterFragment : AbstractPostFragment() {

    companion object {
        const val SORT_DIALOG_TAG = "SORT_DIALOG"
    }

    open val defaultSmallLabelSize: Int = 18
    open val defaultBigLabelSize: Int = 20
    open val filterButtonId = R.id.filter_button
    /**
     * Set only when sort buttons are made; while it is null, submitted sorts carry orderReversed
     * false.
     */
    protected var orderView: OrderView? = null
    protected open val layoutId = R.layout.base_filter_fragment
    abstract val filterViewModel: BaseFilterViewModel
    protected val filterViews = mutableListOf<FilterView>()
    protected val sortViews = mutableListOf<SortView>()

    /**
     * Inflates layoutId without attaching it, since the fragment attaches the returned view
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? =
        layoutInflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A view made again (as from the back stack) makes its filter and sort views anew, so those
        // of the old view are dropped.
        filterViews.clear()
        sortViews.clear()
        // These steps look up views in the fragment's view, so they run here, once that view
        // exists.
        controlSubmitButton()
        prepareSubmitClick()
        checkPossibleSortOptions()
    }

    private fun checkPossibleSortOptions() {
        // Without sort options no sort or order buttons are added.
        if (filterViewModel.possibleCollectionSort.isNotEmpty()) {
            createSortDialog(filterViewModel.possibleCollectionSort)
        }
    }

    /**
     * The lookup is cast to a non-null View, so the layout must contain filterButtonId or the cast
     * throws.
     */
    private fun prepareSubmitClick() {
        (view?.findViewById<View>(filterButtonId) as View).onClick {
            // Processing is marked first, so the button shows progress before sort and filter
            // values are sent.
            filterViewModel.processingState.onNext(true)
            // Each sort view with a choice gives one option carrying the order view's reversed
            // flag; views returning null are dropped.
            filterViewModel.pickedCollectionSortSubject.onNext(sortViews.mapNotNull {
                it.gatherSortOption()?.copy(
                    orderReversed = orderView?.isOrderReversed() ?: false
                )
            })
            // Filters go last, after passing through linkBeforeFiltersAdded, with views returning
            // null skipped.
            filterViewModel.filterSubject.onNext(
                linkBeforeFiltersAdded(
                    filterViews.mapNotNull(FilterView::gatherFilterOptions)
                )
            )
        }
    }

    /**
     * Hook for subclasses to change or add to the gathered filters before they are sent; by
     * default it returns them unchanged.
     */
    protected open fun linkBeforeFiltersAdded(filterOptions: List<FilterOption>): List<FilterOption> = filterOptions

    private fun controlSubmitButton() {
        // Checks R.id.filter_button rather than filterButtonId, so the progress binding exists
        // only when the layout has that id.
        if (view?.findViewById<ActionProcessButton>(R.id.filter_button) != null) {
            // skip(1) drops the first value the emitter gives, so the button reacts only to later
            // processing states.
            val disposable = filterViewModel.processingStateEmitter.skip(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isProcessing ->
                    // Shows the progress on the submit button while filtering runs
                    view?.findViewById<ActionProcessButton>(R.id.filter_button)?.progress =
                        if (isProcessing) 1 else 0
                }

            // Kept in compositeDisposable with the fragment's other subscriptions.
            compositeDisposable.add(disposable)
        }
    }

    /**
     * Adds to sorter_menu a label and a button opening a SortDialog, then a label and a button
     * opening an OrderDialog; both buttons start with the first option's name and then show what
     * their dialog's title emitter sends.
     */
    open fun createSortDialog(list: List<CollectionSortOption>) {
        list.takeIf { it.isNotEmpty() }?.let {
            val sortDialog = SortDialog().apply {
                // The options reach the dialog through its arguments bundle.
                arguments = Bundle().putSortOptions(list)
            }
            // Registered as a sort view so that submitting gathers its choice.
            sortViews.add(sortDialog)
            (view?.findViewById<View>(R.id.sorter_menu) as? ViewGroup)!!.apply {
                createLabel(
                    getString(R.string.sorting_type),
                    this,
                    textSpSize = defaultBigLabelSize
                )
                createButton(
                    titleEmitter = sortDialog.buttonTitleEmitter,
                    text = list[0].name,
                    groupView = this,
                    textSpSize = defaultSmallLabelSize,
                    callback = {
                        sortDialog.show(
                            childFragmentManager,
                            SORT_DIALOG_TAG
                        )
                    }
                )
                createLabel(getString(R.string.order), this, textSpSize = defaultBigLabelSize)
                val orderView = OrderDialog()
                // Stored in the field so that submitting can read its reversed flag.
                this@BaseFilterFragment.orderView = orderView
                createButton(
                    titleEmitter = orderView.buttonTitleEmitter,
                    text = list[0].name,
                    groupView = this,
                    textSpSize = defaultSmallLabelSize,
                    callback = {
                        orderView.show(childFragmentManager, "ORDER_DIALOG")
                    }
                )

            }
        }
    }


    /**
     * The view is added to groupView first so it gets default layout params from the group; those
     * are cast to LinearLayout params, so groupView must be a LinearLayout.
     */
    protected open fun createLabel(text: String, groupView: ViewGroup, textSpSize: Int) {
        TextView(context).also { groupView.addView(it) }.apply {
            layoutParams = (layoutParams as LinearLayout.LayoutParams).apply {
                topMargin = dip(20)
            }
            this.text = text
            // TextView reads this float size as sp.
            textSize = textSpSize.toFloat()
            textColor = Color.WHITE
            val padding = dip(10)
            setPadding(padding, padding, padding, padding)
        }
    }

    /**
     * Builds a view styled like createLabel but returns it, wires the optional click callback,
     * and, when given a title emitter, replaces its text with each emitted title.
     */
    protected open fun createButton(
        text: String,
        groupView: ViewGroup,
        textSpSize: Int,
        callback: ((View) -> Unit)? = null,
        titleEmitter: Observable<String>? = null
    ): TextView = TextView(context).also { groupView.addView(it) }.apply {
        layoutParams = (layoutParams as LinearLayout.LayoutParams).apply {
            topMargin = dip(20)
        }
        this.text = text
        textSize = textSpSize.toFloat()
        textColor = Color.WHITE
        val padding = dip(10)
        setPadding(padding, padding, padding, padding)

        if (callback != null) {
            this.setOnClickListener(callback)
        }

        if (titleEmitter != null) {
            val disposable = titleEmitter
                .subscribe(Consumer { title ->
                    this.text = title
                })
            // Kept in compositeDisposable like the processing-state subscription.
            compositeDisposable.add(disposable)
        }
    }
}
