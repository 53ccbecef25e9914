package pl.norririo.framework.core_treespot_framework.navigationDrawer

import android.content.Context
import android.os.Bundle
import android.view.View

/**
 * Opens the application's screens: from the drawer's and the home screen's views, or by tag.
 */
abstract class ProjectNavigator {

    /**
     * Opens the screen a tag of ApplicationTags names.
     */
    abstract operator fun invoke(context: Context, tag: String, bundle: Bundle? = null)

    /**
     * Binds the navigation views found in activityView. With clear, the screens above the home
     * screen close when one of them opens another screen.
     */
    abstract fun initCustomViews(context: Context, activityView: View, clear: Boolean)
}
