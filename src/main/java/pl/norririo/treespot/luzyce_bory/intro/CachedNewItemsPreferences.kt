package pl.norririo.treespot.luzyce_bory.intro

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.intro.NewItemsPreferences
import pl.norririo.framework.core_treespot_framework.intro.TreespotItemType
import pl.norririo.library.android_shared_preferences_library.Preferences

class CachedNewItemsPreferences : Preferences(
    name = "NEW_ITEMS_PREFERENCES",
    application = BaseTreespotApplication.application
), NewItemsPreferences {

    // Remembers the highest item id seen for the given type, or -1 when there are none.
    override fun setNewItems(type: TreespotItemType, items: List<Int>) {
        // An empty list stores -1, which loadNewItems reads the same as never stored, so later
        // counts stay 0.
        val maxId = items.maxOrNull() ?: -1
        prefs.edit().putInt(type.key, maxId).apply()
    }

    // Counts items with an id above the stored one; nothing counts as new until an id was stored.
    override fun loadNewItems(type: TreespotItemType, items: List<Int>): Int {
        val maxId = prefs.getInt(type.key, -1)
        // With 5 stored and items [3, 6, 9], only 6 and 9 are above it, so the count is 2.
        return if (maxId != -1) items.filter { it > maxId }.size else 0
    }
}
