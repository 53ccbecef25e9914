/*
 * Category picker dialog that clears every check on its first list binding and pre-checks the
 * parent categories named in its arguments. It then reports a summary title to a parent fragment
 * that implements CategoryFilterTitleListener. findAndFillCategories marks one parent with all its
 * children. The first flag makes later bindings keep the list as the user left it.
 */
package pl.norririo.treespot.application_basic.screen.filter

import android.os.Bundle
import android.view.View
import android.widget.TextView
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.treespot_framework.extensions.getCategoryId
import pl.norririo.framework.treespot_framework.extensions.getCategoryIds
import pl.norririo.framework.treespot_framework.filterAndSort.filterDialogs.BaseFilterCategoryDialog
import pl.norririo.framework.treespot_framework.filterAndSort.filterDialogs.BaseFilterCategoryViewHolderManager
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_basic.R

open class FilterCategoryDialog : BaseFilterCategoryDialog() {
    override val layoutId = R.layout.fragment_category_filter_dialog

    override val viewHolderManagerBase by lazy {
        BaseFilterCategoryViewHolderManager(layoutInflater)
    }

    /**
     * Cleared on the first linkBeforeParentListSet call; after that, the method returns the list
     * untouched and skips super.
     */
    var first = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.confirm).onClick {  dismiss() }
    }

    override fun linkBeforeParentListSet(parentList: MutableList<ExpandableItemCategory>): MutableList<ExpandableItemCategory> {

        // Use dialog only first time opened in this screen
        // other times show old dialog
        if (!first) return parentList
        else first = false


       // Reset every parent and child so only the selection driven by the arguments below remains.
       parentList.forEach {
           it.parentCheck = false
           it.childCheck.fill(false)
       }

        // A category id of 0 counts as absent; with no arguments, both values are null.
        val (categoryId, categoryIds)
                = arguments?.run{
            getCategoryId().takeIf { it != 0 } to getCategoryIds()
        } ?: null to null

        // An id of -1 selects everything; this branch does not call onPickedCategoryStateChanged.
        if (categoryId == -1) parentList.forEach {
            it.parentCheck = true
            it.childCheck.fill(true)

        } else {
            // The id list is used only when no single id was given.
            categoryId?.let {
                parentList.findAndFillCategories(it)
            } ?: categoryIds?.forEach {
                parentList.findAndFillCategories(it)
            }
            onPickedCategoryStateChanged(parentList)

        }


        return super.linkBeforeParentListSet(parentList)
    }

    override fun onPickedCategoryStateChanged(list: MutableList<ExpandableItemCategory>) {
        val checked = list.filter {
            it.parentCheck
        }

        // One checked parent gives its own name, two or more give the multi-category text, and
        // none gives the any-category text.
        val name = if (checked.size == 1) checked.first().itemCategory.parentCategory.name
                   else if (checked.size > 1) "Wiele kategorii" else "Dowolna kategoria"

        (parentFragment as? CategoryFilterTitleListener)?.onNewCategoryTitle(name)

    }

    private fun MutableList<ExpandableItemCategory>.findAndFillCategories(categoryId: Int) {
        // Only the first parent with a matching id is marked; no match changes nothing.
        find { it.itemCategory.parentCategory.id == categoryId }?.run {
            parentCheck = true
            childCheck.fill(true)
        }
    }


}
