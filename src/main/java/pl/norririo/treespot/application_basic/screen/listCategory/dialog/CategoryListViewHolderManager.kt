/*
 * Builds and fills the grid tiles for top categories. createViewHolder gives every item the same
 * tile layout, whatever the view type. Each holder then writes the parent category's name and asks
 * the application's image manager to load the icon for the entity's id.
 */
package pl.norririo.treespot.application_basic.screen.listCategory.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.treespot.application_basic.R

/**
 * The tiles of a hub's grid: a top category's icon and name.
 */
class CategoryListViewHolderManager(private val context: Context?) : ViewHolderManager<ItemCategoryWithChilds> {

    /**
     * viewType is ignored. With attachToRoot false, parent only supplies layout params and the
     * view is not added to it here.
     */
    override fun createViewHolder(viewType: Int, parent: ViewGroup?): BaseViewHolder<ItemCategoryWithChilds> =
        CategoryTileViewHolder(LayoutInflater.from(context).inflate(R.layout.row_category_tile, parent, false))

    private class CategoryTileViewHolder(itemView: View) : BaseViewHolder<ItemCategoryWithChilds>(itemView) {
        override fun bind(position: Int, entity: ItemCategoryWithChilds) {
            itemView.findViewById<TextView>(R.id.category_parent_name).text = entity.parentCategory.name
            // The icon is keyed by the entity's own id, while the name comes from parentCategory.
            BaseTreespotApplication.imageManager.loadCategoryIcon(entity.id, itemView.findViewById<ImageView>(R.id.category_parent_icon))
        }
    }
}
