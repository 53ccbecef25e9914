package pl.norririo.framework.core_treespot_framework.util

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

/**
 * The application's cache folder.
 */
class ApplicationCache {
    /**
     * Removes what earlier runs left in the cache folder; the folder itself stays.
     */
    fun clear() {
        BaseTreespotApplication.application.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }
}
