package pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy

import com.bignerdranch.expandablerecyclerview.model.Parent
import pl.norririo.framework.treespot_framework.entities.ItemCategory

/**
 * A top category in an expandable list, its subcategories under it; [parentCheck] and
 * [childCheck] (one per subcategory) tell which are picked.
 */
class ExpandableItemCategory(val itemCategory: ItemCategoryWithChilds) : Parent<ItemCategory> {

    var parentCheck: Boolean = false

    val childCheck: MutableList<Boolean> = MutableList(itemCategory.childCategories.size) { false }

    override fun getChildList(): List<ItemCategory> = itemCategory.childCategories

    override fun isInitiallyExpanded(): Boolean = false
}
