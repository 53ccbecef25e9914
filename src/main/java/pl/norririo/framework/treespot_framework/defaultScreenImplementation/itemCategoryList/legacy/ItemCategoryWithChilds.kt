package pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy

import pl.norririo.framework.treespot_framework.entities.ItemCategory

/**
 * A top-level category and the categories under it.
 */
data class ItemCategoryWithChilds(val parentCategory: ItemCategory, val childCategories: List<ItemCategory>) {
    val id: Int
        get() = parentCategory.id
}
