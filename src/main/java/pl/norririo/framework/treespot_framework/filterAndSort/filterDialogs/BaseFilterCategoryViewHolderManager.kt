/*
 * Shows category filters as an expandable list where each ExpandableItemCategory holds the check
 * state: one parentCheck flag and a childCheck flag per child category. Parent holders toggle
 * every child at once and take their checkbox icon, opacity and parentCheck from the children's
 * flags. Child holders write their CheckBox state back into childCheck and ask the adapter to
 * rebind the parent row. Every toggle calls onPickedCategoryListChange, and gatherCategoryIds and
 * gatherFilterOptions read the same flags to turn the selection into ids or a filter option.
 */
package pl.norririo.framework.treespot_framework.filterAndSort.filterDialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bignerdranch.expandablerecyclerview.model.Parent

import java.util.Collections

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.framework.treespot_framework.staticFactories.fromCategoryIdsInItem
import pl.norririo.library.lists.recyclerView.expandable.BaseChildViewHolder
import pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.library.lists.recyclerView.expandable.ExpandableViewHolderManager
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.view_utils_library.onClick

/**
 * onPickedCategoryListChange is invoked after each parent or child toggle, once the check flags in
 * the model have already been changed.
 */
open class BaseFilterCategoryViewHolderManager(
    layoutInflater: LayoutInflater,
    var onPickedCategoryListChange: () -> Unit = {}
) :
    ExpandableViewHolderManager<ExpandableItemCategory, ItemCategory>(layoutInflater) {
    // Subclasses may swap these layouts, but the replacements must still hold the view ids the
    // holders look up, such as filter_parent_checkbox and filter_category_parent_text.
    protected open val filterCategoryParentLayoutId: Int = R.layout.base_filter_category_parent
    protected open val filterCategoryChildLayoutId: Int = R.layout.base_filter_category_child

    override fun createParentViewHolder(
        viewType: Int,
        parent: ViewGroup?
    ): BaseParentViewHolder<ExpandableItemCategory, ItemCategory> {
        val view = layoutInflater.inflate(filterCategoryParentLayoutId, parent, false)
        return CategoryParentViewHolder(view)
    }

    // All children report type 1 and all parents type 0, so each kind of row always gets the same
    // holder class.
    override fun getChildType(parentPosition: Int, childPosition: Int, child: ItemCategory): Int {
        return 1
    }

    override fun createChildViewHolder(
        viewType: Int,
        parent: ViewGroup?
    ): BaseChildViewHolder<ExpandableItemCategory, ItemCategory> {
        val view = layoutInflater.inflate(filterCategoryChildLayoutId, parent, false)
        return CategoryChildViewHolder(view)
    }

    override fun getParentType(parentPosition: Int, parent: Parent<ItemCategory>): Int {
        return 0
    }

    // Returns null while no adapter is attached; otherwise the checked ids are passed to
    // fromCategoryIdsInItem.
    open fun gatherFilterOptions(list: List<ExpandableItemCategory>): FilterOption? {
        return if (adapter != null) {
            fromCategoryIdsInItem(gatherCategoryIds(list))
        } else null
    }

    fun gatherSelectedCount(list: List<ExpandableItemCategory>): Int {
        // A checked parent counts once on top of its checked children, so parentCheck true with
        // childCheck [true, false, true] gives 3.
        return list.map { it.childCheck.filter { check -> check }.size + if (it.parentCheck) 1 else 0 }
            .sum()
    }

    // Returns an empty list when no adapter is attached, even if flags are set.
    fun gatherCategoryIds(list: List<ExpandableItemCategory>): List<Int> {
        return if (adapter != null) {
            val ids = mutableListOf<Int>()
            list.forEach {
                if (it.parentCheck) ids.add(it.itemCategory.parentCategory.id)
                // zip stops at the shorter list, so flags or child categories past the other
                // list's length are ignored; parentCheck true on parent 1 with childCheck [true,
                // false] over children 5 and 6 yields [1, 5].
                it.childCheck.zip(it.itemCategory.childCategories).forEach { pair ->
                    if (pair.first) ids.add(pair.second.id)
                }
            }
            ids
        } else {
            listOf()
        }
    }

    inner class CategoryParentViewHolder(itemView: View) :
        BaseParentViewHolder<ExpandableItemCategory, ItemCategory>(itemView) {

        override fun bind(position: Int, parent: ExpandableItemCategory) {
            //init views with default state
            itemView.findViewById<TextView>(R.id.filter_category_parent_text).text =
                parent.itemCategory.parentCategory.name
            //toggle parent check on click
            itemView.findViewById<ImageButton>(R.id.filter_parent_checkbox).onClick {
                // The parent flag is flipped first and then copied into every child flag.
                parent.parentCheck = !parent.parentCheck
                //apply this parent check from chosen boolean to all children views
                Collections.fill(parent.childCheck, parent.parentCheck)
                // This recomputes parentCheck from the children it just filled, and an empty
                // childCheck list counts as all checked.
                setCorrectDrawable(parent)
                // Rebinds every child row of this parent so their CheckBoxes show the filled
                // value.
                adapter?.notifyChildRangeChanged(position, 0, parent.childCheck.size)
                onPickedCategoryListChange()
            }
            // On each bind, parentCheck is overwritten from the current child flags rather than
            // kept as stored.
            setCorrectDrawable(parent)

            BaseTreespotApplication.imageManager.loadCategoryIcon(
                parent.itemCategory.parentCategory.id,
                itemView.findViewById(R.id.filter_category_parent_icon)
            )

        }

        /**
         * Unlike bind, the icon comes straight from parentCheck, and a click flips only that flag
         * without touching childCheck.
         */
        override fun bindEmpty(position: Int, parent: ExpandableItemCategory) {
            //init views with default state
            itemView.findViewById<TextView>(R.id.filter_category_parent_text).text =
                parent.itemCategory.parentCategory.name
            BaseTreespotApplication.imageManager.loadCategoryIcon(
                parent.itemCategory.parentCategory.id,
                itemView.findViewById(R.id.filter_category_parent_icon)
            )
            itemView.findViewById<ImageButton>(R.id.filter_parent_checkbox).onClick {
                onEmptyParentClick(position)
            }
            // Both the checkbox and the whole row run the same toggle.
            itemView.onClick { onEmptyParentClick(position) }

            if (parent.parentCheck)
                itemView.findViewById<ImageButton>(R.id.filter_parent_checkbox)
                    .setImageResource(R.drawable.checkbox_active)
            else
                itemView.findViewById<ImageButton>(R.id.filter_parent_checkbox)
                    .setImageResource(R.drawable.checkbox_inactive)
        }

        fun onEmptyParentClick(position: Int) {
            // Uses the parent the holder is bound to, not an argument; the cast assumes that
            // parent is an ExpandableItemCategory.
            val parent = parent as ExpandableItemCategory
            parent.parentCheck = !parent.parentCheck
            // Rebinds this parent row so bindEmpty shows the new icon.
            adapter?.notifyParentChanged(position)
            onPickedCategoryListChange()
        }

        /**
         * Sets parentCheck as a side effect, so anything that reads it after a bind sees the value
         * derived from the children.
         */
        fun setCorrectDrawable(parent: ExpandableItemCategory) {
            val checkboxDrawable = parent.childCheck.getCheckboxDrawable()
            val defaultCheckboxResource = checkboxDrawable.first
            parent.parentCheck = checkboxDrawable.second

            val defaultCheckbox =
                ContextCompat.getDrawable(BaseTreespotApplication.application, defaultCheckboxResource)
            //change checkbox to half-transparent to show half-active state
            if (isHalfActive(checkboxDrawable))
                itemView.findViewById<ImageButton>(R.id.filter_parent_checkbox).alpha = 0.5f
            else itemView.findViewById<ImageButton>(R.id.filter_parent_checkbox).alpha = 1f
            //set parent checkbox to correct value
            itemView.findViewById<ImageButton>(R.id.filter_parent_checkbox)
                .setImageDrawable(defaultCheckbox)
        }

        /**
         * All checked gives the active icon and true, some checked gives the active icon and
         * false, and none checked gives the inactive icon and false; [true, false] therefore gives
         * a half-active state.
         */
        private fun List<Boolean>.getCheckboxDrawable(): Pair<Int, Boolean> {
            return when {
                all { it } -> R.drawable.checkbox_active to true
                any { it } -> R.drawable.checkbox_active to false
                else -> R.drawable.checkbox_inactive to false
            }
        }

        /**
         * A half-active checkbox is drawn at 0.5 alpha in setCorrectDrawable.
         */
        fun isHalfActive(pair: Pair<Int, Boolean>) = pair.first == R.drawable.checkbox_active && !pair.second
    }

    inner class CategoryChildViewHolder(itemView: View) :
        BaseChildViewHolder<ExpandableItemCategory, ItemCategory>(itemView) {
        override fun bind(
            parentPosition: Int,
            childPosition: Int,
            parent: ExpandableItemCategory,
            child: ItemCategory
        ) {
            itemView.findViewById<TextView?>(R.id.filter_category_child_name)?.let {
                it.text = child.name
            }
            itemView.findViewById<CheckBox?>(R.id.filter_child_checkbox)?.let {
                // childPosition must be a valid index into childCheck.
                it.isChecked = parent.childCheck[childPosition]
            }

            val onClickListener: (View) -> Unit = {
                onClicked(parent, childPosition, parentPosition)
            }
            itemView.findViewById<CheckBox?>(R.id.filter_child_checkbox)
                ?.setOnClickListener(onClickListener)
            // Flipping the checkbox before calling the shared listener lets onClicked read the new
            // state.
            itemView.onClick {
                //clicking the whole row toggles the checkbox
                itemView.findViewById<CheckBox?>(R.id.filter_child_checkbox)?.isChecked =
                    itemView.findViewById<CheckBox?>(R.id.filter_child_checkbox)?.isChecked?.not() ?: true
                onClickListener(it)
            }

            BaseTreespotApplication.imageManager.loadCategoryIcon(
                child.id,
                itemView.findViewById(R.id.filter_category_child_icon)
            )
        }

        fun onClicked(parent: ExpandableItemCategory, childPosition: Int, parentPosition: Int) {
            // A direct tap on the CheckBox has already toggled it by the time this runs, so its
            // current state is the user's choice.
            parent.childCheck[childPosition] =
                itemView.findViewById<CheckBox>(R.id.filter_child_checkbox).isChecked
            // Rebinding the parent makes setCorrectDrawable recompute parentCheck and the
            // half-active icon from the updated childCheck.
            adapter?.notifyParentChanged(parentPosition)
            onPickedCategoryListChange()
        }

    }
}
