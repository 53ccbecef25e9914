/*
 * Builds the filter screen's controls in code inside the filter_menu layout. These are a category
 * label, a button that opens FilterCategoryDialog, and a trip range bar with a text showing its
 * pins. The category button's text follows both the dialog's buttonTitleEmitter and its
 * onNewCategoryTitle calls. createLabel and createButton add each view to the group before styling
 * it, because the margins come from the layout params the group assigns. Month dialog filter
 * models are dropped, and child dialogs are dismissed when the base asks to retain them.
 */
package pl.norririo.treespot.application_basic.screen.filter

import android.graphics.Color
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.appyvet.materialrangebar.RangeBar
import io.reactivex.Observable
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.treespot_framework.filterAndSort.FilterModelType
import pl.norririo.framework.treespot_framework.filterAndSort.TreespotFilterFragment
import pl.norririo.framework.treespot_framework.filterAndSort.filterDialogs.BaseFilterCategoryDialog
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.setLeftPadding
import pl.norririo.library.view_utils_library.setRightPadding
import pl.norririo.library.view_utils_library.textColor
import pl.norririo.treespot.application_basic.R
import android.view.View

class FilterFragment : TreespotFilterFragment(), CategoryFilterTitleListener {
   
    override var categoryFilterDialog: BaseFilterCategoryDialog = FilterCategoryDialog()
    override val layoutId = R.layout.fragment_filter

    override val defaultSmallLabelSize = 18
    override val defaultBigLabelSize = 20


    /**
     * Kept so onNewCategoryTitle can retitle the button; null until createCategoryDialog runs.
     */
    private var categoryFilterButton: TextView? = null

    override fun createCategoryDialog(categories: List<ItemCategoryWithChilds>) {
        // Throws if the view is gone or filter_menu is not a ViewGroup.
        val group = (view?.findViewById<View>(R.id.filter_menu) as? ViewGroup)!!
        createLabel("Filtruj po kategorii", group, defaultBigLabelSize)
        filterViews.add(categoryFilterDialog)
        categoryFilterButton = createButton(
                "Dowolna kategoria",
                group,
                defaultSmallLabelSize,
                {
                    // Shown in the child fragment manager, so the dialog sees this fragment as
                    // parentFragment and can call onNewCategoryTitle.
                    categoryFilterDialog
                            .show(childFragmentManager, "FILTER_DIALOG")
                },
                categoryFilterDialog.buttonTitleEmitter)



    }

    override fun createLabel(text: String, groupView: ViewGroup, textSpSize: Int) {
        TextView(context)
                .also(groupView::addView)
                .apply {
                    // The cast requires groupView to be a LinearLayout, and it only works after
                    // addView has given the view its params.
                    val params = (layoutParams as LinearLayout.LayoutParams).apply {
                        topMargin = dip(15)

                    }
                    setText(text)
                    textColor = Color.BLACK
                    setTextSize(textSpSize.toFloat())
                    layoutParams = params
                    setLeftPadding(dip(5))
                    setRightPadding(dip(5))
                }
    }

    override fun createTripRangePicker(maxLength: Int): RangeBar {
        val createText = { leftPinValue: String, rightPinValue: String ->
            getString(R.string.between) + " $leftPinValue - $rightPinValue"
        }
        // Range selection is switched on before the pins are read for the initial text.
        val rangeBar = super.createTripRangePicker(maxLength).apply { setRangeBarEnabled(true) }

        val text = createText(rangeBar.leftPinValue, rangeBar.rightPinValue)
        val group = (view?.findViewById<View>(R.id.filter_menu) as? ViewGroup)!!
        // A button with no callback or emitter, used only as a text showing the range.
        val distanceText = createButton(text, group, defaultSmallLabelSize, titleEmitter = null)


        // Rebuilds the text from the new pin values each time the range changes.
        rangeBar.setOnRangeBarChangeListener { _, _, _, leftPinValue, rightPinValue ->
            distanceText.text = createText(leftPinValue, rightPinValue)
        }


        return rangeBar
    }

    override fun createButton(text: String, groupView: ViewGroup, textSpSize: Int, callback: ((View) -> Unit)?, titleEmitter: Observable<String>?): TextView {
        return TextView(context)
                .also(groupView::addView)
                .apply {
                    val params = (layoutParams as LinearLayout.LayoutParams).apply {
                        topMargin = dip(5)
                        bottomMargin = dip(20)
                    }

                    setText(text)
                    textColor = ContextCompat.getColor(context, R.color.colorAccent)
                    setTextSize(textSpSize.toFloat())
                    layoutParams = params
                    setLeftPadding(dip(5))
                    setRightPadding(dip(5))

                    callback?.run {  setOnClickListener { callback(it) } }
                    // Each emitted title replaces the text; the subscription is held in
                    // compositeDisposable.
                    titleEmitter?.run { compositeDisposable.add(titleEmitter.subscribe { setText(it) }) }
                }
    }

    override fun onNewCategoryTitle(title: String) {
        categoryFilterButton?.text = title
    }

    /**
     * Dismisses every DialogFragment among the child fragments, including the category dialog.
     */
    override fun tryToRetainDialog() {
        childFragmentManager.fragments.forEach {
            if (it is DialogFragment) it.dismiss()
        }
    }

    /**
     * Removes month dialog models so no month filter is built.
     */
    override fun linkToFilterModels(it: List<FilterModelType>): List<FilterModelType> {
        return it.filter {
            it !is FilterModelType.MonthDialog
        }
    }
}
