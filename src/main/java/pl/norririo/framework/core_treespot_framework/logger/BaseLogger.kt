/*
 * Tagged loggers that print to standard output only in develop builds while enabled is true.
 */
package pl.norririo.framework.core_treespot_framework.logger

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.library.android_utils_library.isDevelop

abstract class BaseLogger(protected val TAG: String) {

    var enabled: Boolean = true

    /**
     * Read once when the logger is constructed, so later changes are not seen.
     */
    val isDevelop = BaseTreespotApplication.application.isDevelop()

    fun log(message: Any?) {
        if (isDevelop && enabled)
            print(TAG + "|    " + message)
    }

    fun logln(message: Any?) {
        if (isDevelop && enabled)
            println(TAG + "|    " + message)
    }
}
