/*
 * Reads and writes the per-data-type synchronized flags and whether synchronization is limited to
 * Wi-Fi.
 */
package pl.norririo.framework.core_treespot_framework.settings.cache

import pl.norririo.framework.core_treespot_framework.settings.model.OfflineDataType

interface SynchronizationPreferences {
    fun isSynchronized(offlineDataType: OfflineDataType): Boolean
    fun putSynchronizeValue(offlineDataType: OfflineDataType, value: Boolean)
    fun synchronizeOverWifiOnly(): Boolean
    fun putSynchronizeOverWifi(value: Boolean)
}
