/*
 * Declares saving id lists per TreespotItemType and a lookup returning Int.
 */
package pl.norririo.framework.core_treespot_framework.intro

interface NewItemsPreferences {

    fun setNewItems(type: TreespotItemType, items: List<Int>)

    fun loadNewItems(type: TreespotItemType, items: List<Int>): Int
}
