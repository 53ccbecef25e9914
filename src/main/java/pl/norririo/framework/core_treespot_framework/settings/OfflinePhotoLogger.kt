/*
 * Logs, under the OFFLINE_PHOTO tag, whether loading a photo URL of a given type succeeded or
 * failed.
 */
package pl.norririo.framework.core_treespot_framework.settings

import pl.norririo.framework.core_treespot_framework.logger.BaseLogger

object OfflinePhotoLogger : BaseLogger("OFFLINE_PHOTO") {
    fun logSuccessLoading(url: String, type: String) {
        logln("Loading success for $type: $url")
    }

    fun logFailLoading(url: String, type: String) {
        logln("Loading fail for $type: $url")
    }
}
