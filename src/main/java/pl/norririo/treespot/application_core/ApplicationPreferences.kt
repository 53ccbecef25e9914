/*
 * Stores application-wide flags in the APPLICATION_PREFERENCES file, opened with the application
 * held by BaseTreespotApplication.
 */
package pl.norririo.treespot.application_core

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.library.android_shared_preferences_library.Preferences

class ApplicationPreferences : Preferences("APPLICATION_PREFERENCES",
    BaseTreespotApplication.application
) {

    /**
     * False until the splash screen has run once.
     */
    var wasFirstTimeRun: Boolean by BoolPref(WAS_FIRST_TIME_RUN, false)

    companion object {
        // Renaming this key would lose values already saved under it.
        const val WAS_FIRST_TIME_RUN = "WAS_FIRST_TIME_RUN"
    }
}
