/*
 * Binds a child row of an expandable category list by writing the child ItemCategory's name into
 * the category_child_name text view.
 */
package pl.norririo.treespot.application_basic.screen.listCategory.legacy

import android.view.View
import android.widget.TextView
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.library.lists.recyclerView.expandable.BaseChildViewHolder
import pl.norririo.treespot.application_basic.R

class CategoryChildViewHolder(itemView: View) : BaseChildViewHolder<ExpandableItemCategory, ItemCategory>(itemView) {

    override fun bind(parentPosition: Int, childPosition: Int, parent: ExpandableItemCategory, child: ItemCategory) {
        // The view is looked up again on every bind; parentPosition, childPosition and parent play
        // no part in the result.
        val categoryNameTextView = itemView.findViewById<TextView>(R.id.category_child_name)
        categoryNameTextView.text = child.name
    }

}
