package pl.norririo.framework.core_treespot_framework.view

import androidx.fragment.app.Fragment

/**
 * How a screen treats its data fragment when the system rebuilds the screen.
 */
interface ViewStateStrategy {

    /**
     * The fragment to show: the one the system restored, if any, or the newly made one.
     */
    fun <F : Fragment> pick(restored: F?, created: F): F

    /**
     * Keeps the restored fragment with the state it saved.
     */
    object KeepRestored : ViewStateStrategy {
        override fun <F : Fragment> pick(restored: F?, created: F): F = restored ?: created
    }
}
