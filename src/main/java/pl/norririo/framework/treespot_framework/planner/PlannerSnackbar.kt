package pl.norririo.framework.treespot_framework.planner

import android.app.Activity
import android.content.Context
import android.view.View
import com.google.android.material.snackbar.Snackbar
import pl.norririo.framework.treespot_framework.R

/**
 * Tells on the screen of [context] (an Activity; otherwise nothing shows) that an item went into
 * or out of the planner.
 */
class PlannerSnackbar(private val context: Context?) {

    /** [openPlanner] is the snackbar's action. */
    fun showAdded(openPlanner: () -> Unit) {
        make(R.string.planner_added)?.setAction(R.string.planner_show) { openPlanner() }?.show()
    }

    fun showRemoved() {
        make(R.string.planner_removed)?.show()
    }

    private fun make(textId: Int): Snackbar? =
            (context as? Activity)?.findViewById<View>(android.R.id.content)?.let { Snackbar.make(it, textId, Snackbar.LENGTH_LONG) }
}
