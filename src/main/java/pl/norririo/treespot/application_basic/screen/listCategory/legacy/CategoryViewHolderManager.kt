/*
 * Creates the view holders for the expandable category list. Parent rows are inflated from
 * row_category_parent into CategoryParentViewHolder, and child rows from row_category_child into
 * CategoryChildViewHolder. The two type methods return constants, so all parents share view type 0
 * and all children share view type 1. The creation methods ignore viewType and always build the
 * same holder for their level.
 */
package pl.norririo.treespot.application_basic.screen.listCategory.legacy

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bignerdranch.expandablerecyclerview.model.Parent
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.library.lists.recyclerView.expandable.BaseChildViewHolder
import pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.library.lists.recyclerView.expandable.ExpandableViewHolderManager
import pl.norririo.treespot.application_basic.R

class CategoryViewHolderManager(layoutInflater: LayoutInflater) :
    ExpandableViewHolderManager<ExpandableItemCategory, ItemCategory>(layoutInflater) {

    override fun createParentViewHolder(
        viewType: Int,
        parent: ViewGroup?
    ): BaseParentViewHolder<ExpandableItemCategory, ItemCategory> {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        return CategoryParentViewHolder(layoutInflater.inflate(R.layout.row_category_parent, parent, false))
    }

    override fun createChildViewHolder(
        viewType: Int,
        parent: ViewGroup?
    ): BaseChildViewHolder<ExpandableItemCategory, ItemCategory> {
        return CategoryChildViewHolder(layoutInflater.inflate(R.layout.row_category_child, parent, false))
    }

    /**
     * Always returns 1, whatever the position or child, which keeps child rows apart from parent
     * type 0.
     */
    override fun getChildType(parentPosition: Int, childPosition: Int, child: ItemCategory): Int {
        return 1
    }

    /**
     * Always returns 0, so every parent row, including any row built through this manager, is
     * treated as one view type.
     */
    override fun getParentType(parentPosition: Int, parent: Parent<ItemCategory>): Int {
        return 0
    }

}
