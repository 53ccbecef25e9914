/*
 * Binds one parent row of the category list. It sets the category's name text and asks the
 * application's image manager to load that category's icon into the row.
 */
package pl.norririo.treespot.application_basic.screen.listCategory.legacy

import android.view.View
import android.widget.TextView
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.treespot.application_basic.R

class CategoryParentViewHolder(itemView: View) :
    BaseParentViewHolder<ExpandableItemCategory, ItemCategory>(itemView) {

    override fun bind(position: Int, parent: ExpandableItemCategory) {
        // The name is read from the nested parentCategory, while the icon is keyed by
        // itemCategory.id. Both views are looked up again on every bind.
        itemView.findViewById<TextView>(R.id.category_parent_name).text =
            parent.itemCategory.parentCategory.name
        BaseTreespotApplication.imageManager.loadCategoryIcon(
            parent.itemCategory.id,
            itemView.findViewById(
                R.id.category_parent_icon
            )
        )
    }
}
