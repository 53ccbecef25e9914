/*
 * Keeps, in a named shared-preferences file, whether the GPX zip has been extracted; the flag is
 * false until it is set.
 */
package pl.norririo.treespot.application_core.framework_core

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.library.android_shared_preferences_library.Preferences

class GpxFixGpxPreferences : Preferences("GPX_FIX_GPX_PREFERENCES",
    BaseTreespotApplication.application
) {

    var gpxLoaded: Boolean by BoolPref(GPX_LOADED, false)

    companion object {
        const val GPX_LOADED = "GPX_LOADED"
    }
}
