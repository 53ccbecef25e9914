/*
 * Expandable list of top categories and their subcategories, built on ExpandableRecyclerAdapter.
 * Row types and view holders come from the manager, except for the optional "all" entry, which
 * gets the reserved ALL_TYPE and its own creator. When binding, a parent without children uses
 * bindEmpty, and tap listeners are attached only once a click handler is set.
 * setOnCategoryClickHandler triggers this by rebinding the parents. The manager receives a
 * reference to this adapter at construction.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy

import android.view.ViewGroup
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.library.lists.recyclerView.expandable.BaseChildViewHolder
import pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.library.lists.recyclerView.expandable.ExpandableViewHolderManager

/**
 * Top categories that open to their subcategories, with rows made by [manager]; a top category
 * without subcategories binds as empty. It may hold an "all" entry with a row of its own.
 */
class BaseCategoryRecyclerAdapter(
    parentList: MutableList<ExpandableItemCategory>,
    private val manager: ExpandableViewHolderManager<ExpandableItemCategory, ItemCategory>
) : ExpandableRecyclerAdapter<ExpandableItemCategory, ItemCategory,
        BaseParentViewHolder<ExpandableItemCategory, ItemCategory>, BaseChildViewHolder<ExpandableItemCategory, ItemCategory>>(parentList) {

    /**
     * Compared by identity in getParentViewType, so only this exact instance gets ALL_TYPE, even
     * if an equal category appears in the list.
     */
    private var allItem: ExpandableItemCategory? = null
    private var allItemCreator: ((ViewGroup?) -> BaseParentViewHolder<ExpandableItemCategory, ItemCategory>)? = null
    private var clickHandler: OnCategoryClickHandler? = null

    init {
        // Set in init so the manager can reach this adapter before any row is created.
        manager.adapter = this
    }

    /**
     * Puts [item] at [position] of the list, shown in the row [creator] makes; a tap on it opens
     * the whole type (its category's id goes to the click handler).
     */
    fun enableAllItemViewHolder(
        position: Int,
        item: ExpandableItemCategory,
        creator: (ViewGroup?) -> BaseParentViewHolder<ExpandableItemCategory, ItemCategory>
    ) {
        allItem = item
        allItemCreator = creator
        // Inserting into parentList and then notifying that parent keeps the library's flattened
        // list and the RecyclerView in step. position must be within 0..parentList.size, or add
        // throws.
        parentList.add(position, item)
        notifyParentInserted(position)
    }

    /**
     * Taps on a subcategory, or on a top category without any, open it through [handler].
     */
    fun setOnCategoryClickHandler(handler: OnCategoryClickHandler) {
        clickHandler = handler
        // Rebinds the parents so rows already on screen get the listeners; true keeps the current
        // expanded or collapsed state.
        notifyParentDataSetChanged(true)
    }

    override fun getParentViewType(parentPosition: Int): Int {
        val parent = parentList[parentPosition]
        return if (parent === allItem) ALL_TYPE else manager.getParentType(parentPosition, parent)
    }

    override fun getChildViewType(parentPosition: Int, childPosition: Int): Int =
        manager.getChildType(parentPosition, childPosition, parentList[parentPosition].childList[childPosition])

    /**
     * ALL_TYPE must be accepted here so the library treats the "all" row as a parent rather than a
     * child.
     */
    override fun isParentViewType(viewType: Int): Boolean = viewType == ALL_TYPE || super.isParentViewType(viewType)

    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): BaseParentViewHolder<ExpandableItemCategory, ItemCategory> =
        allItemCreator?.takeIf { viewType == ALL_TYPE }?.invoke(parentViewGroup)
            ?: manager.createParentViewHolder(viewType, parentViewGroup)

    override fun onCreateChildViewHolder(childViewGroup: ViewGroup, viewType: Int): BaseChildViewHolder<ExpandableItemCategory, ItemCategory> =
        manager.createChildViewHolder(viewType, childViewGroup)

    override fun onBindParentViewHolder(
        parentViewHolder: BaseParentViewHolder<ExpandableItemCategory, ItemCategory>,
        parentPosition: Int,
        parent: ExpandableItemCategory
    ) {
        if (parent.childList.isEmpty()) parentViewHolder.bindEmpty(parentPosition, parent)
        else parentViewHolder.bind(parentPosition, parent)
        // Only childless parents get a click listener here, opening that category by its id;
        // parents with children get none from this method.
        clickHandler?.takeIf { parent.childList.isEmpty() }?.let { handler ->
            parentViewHolder.itemView.setOnClickListener { handler.onCategoryClick(parent.itemCategory.id) }
        }
    }

    override fun onBindChildViewHolder(
        childViewHolder: BaseChildViewHolder<ExpandableItemCategory, ItemCategory>,
        parentPosition: Int,
        childPosition: Int,
        child: ItemCategory
    ) {
        childViewHolder.bind(parentPosition, childPosition, parentList[parentPosition], child)
        // Every bind sets the listener again, so a recycled child holder opens the category it now
        // shows.
        clickHandler?.let { handler -> childViewHolder.itemView.setOnClickListener { handler.onCategoryClick(child.id) } }
    }

    private companion object {
        /**
         * TYPE_FIRST_USER is the library's first view type value left free for custom types, so it
         * does not clash with the built-in parent and child types.
         */
        const val ALL_TYPE = TYPE_FIRST_USER
    }
}
