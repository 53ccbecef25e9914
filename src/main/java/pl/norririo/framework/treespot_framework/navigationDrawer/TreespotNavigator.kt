/*
 * Binds the drawer's entries and the home screen's tiles to click actions that subclasses supply,
 * and answers tagged navigation requests. invoke acts only on the about and privacy-policy tags;
 * any other tag does nothing here. initCustomViews wires each id it finds in the given activity
 * view and skips ids missing from that layout, so one list serves both the drawer and the home
 * screen.
 */
package pl.norririo.framework.treespot_framework.navigationDrawer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import pl.norririo.framework.core_treespot_framework.navigationDrawer.ApplicationTags
import pl.norririo.framework.core_treespot_framework.navigationDrawer.ProjectNavigator
import pl.norririo.framework.treespot_framework.R

/**
 * Binds the drawer's and the home screen's views to the screens they open. Opened from the drawer
 * of another screen, a screen replaces every screen above the home screen, introActivityClass.
 */
abstract class TreespotNavigator(private val introActivityClass: Class<*>) : ProjectNavigator() {

    /**
     * Read each time initCustomViews builds its list, so every action must be ready by then. The
     * events, trips, map and settings actions are bound to both a drawer entry and a home tile.
     */
    abstract val onEventClick: (context: Context) -> Unit
    abstract val onTripClick: (context: Context) -> Unit
    abstract val onPlaceClick: (context: Context) -> Unit
    abstract val onMapClick: (context: Context) -> Unit
    abstract val onPlannerClick: (context: Context) -> Unit
    abstract val onAboutClick: (context: Context) -> Unit
    abstract val onSettingsClick: (context: Context) -> Unit
    abstract val onPolicyPrivacyClick: (context: Context) -> Unit

    override fun invoke(context: Context, tag: String, bundle: Bundle?) {
        when (tag) {
            ApplicationTags.aboutAppTag -> onAboutClick(context)
            ApplicationTags.policyPrivacyTag -> onPolicyPrivacyClick(context)
        }
    }

    override fun initCustomViews(context: Context, activityView: View, clear: Boolean) {
        listOf(
            R.id.drawer_events to onEventClick,
            R.id.drawer_trips to onTripClick,
            R.id.drawer_places to onPlaceClick,
            R.id.drawer_map to onMapClick,
            R.id.drawer_planner to onPlannerClick,
            R.id.drawer_about to onAboutClick,
            R.id.drawer_settings to onSettingsClick,
            R.id.drawer_policy_privacy to onPolicyPrivacyClick,
            R.id.intro_events to onEventClick,
            R.id.intro_trips to onTripClick,
            R.id.intro_map to onMapClick,
            R.id.intro_settings to onSettingsClick
        ).forEach { (id, action) ->
            activityView.findViewById<View?>(id)?.setOnClickListener {
                // With clear set, the home screen is started first. CLEAR_TOP finishes the screens
                // above it if it is in the task, and SINGLE_TOP reuses that running instance
                // instead of making a new one. The action then opens the chosen screen on top of
                // it.
                if (clear) context.startActivity(
                    Intent(context, introActivityClass)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                )
                action(context)
            }
        }
    }
}
