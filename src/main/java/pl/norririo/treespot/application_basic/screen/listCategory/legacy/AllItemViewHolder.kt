/*
 * Binds the "All" parent row of an expandable category list by putting the string resource
 * R.string.all into the category_parent_name text view.
 */
package pl.norririo.treespot.application_basic.screen.listCategory.legacy

import android.view.View
import android.widget.TextView
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.treespot.application_basic.R

class AllItemViewHolder(itemView: View) : BaseParentViewHolder<ExpandableItemCategory, ItemCategory>(itemView) {

    override fun bind(position: Int, parent: ExpandableItemCategory) {
        val categoryNameTextView = itemView.findViewById<TextView>(R.id.category_parent_name)
        // Position and parent are not used, so every row bound here shows the same label; the text
        // comes from the application-wide instance rather than itemView's context.
        categoryNameTextView.text = BaseTreespotApplication.application.getString(R.string.all)
    }

}
