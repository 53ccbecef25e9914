/*
 * Stores synchronization flags in a shared-preferences file: one boolean per offline data type,
 * plus a Wi-Fi-only switch.
 */
package pl.norririo.framework.core_treespot_framework.settings.cache

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.settings.model.OfflineDataType
import pl.norririo.library.android_shared_preferences_library.Preferences

class CachedSynchronizationPreferences :
    Preferences("SYNCHRONIZATION_PREFERENCES", BaseTreespotApplication.application),
    SynchronizationPreferences {

    private val synchronizeOverWifi = "synchronizeOverWifi"
    /**
     * The key is the type's toString(), and a type never written reads as false.
     */
    override fun isSynchronized(offlineDataType: OfflineDataType): Boolean =
        prefs.getBoolean(offlineDataType.toString(), false)

    override fun putSynchronizeValue(offlineDataType: OfflineDataType, value: Boolean) {
        // apply() writes to disk asynchronously, but the in-memory value is visible to the next
        // read at once.
        prefs.edit()
            .putBoolean(offlineDataType.toString(), value)
            .apply()
    }

    override fun synchronizeOverWifiOnly(): Boolean = prefs.getBoolean(synchronizeOverWifi, false)

    override fun putSynchronizeOverWifi(value: Boolean) {
        prefs.edit()
            .putBoolean(synchronizeOverWifi, value)
            .apply()
    }
}
