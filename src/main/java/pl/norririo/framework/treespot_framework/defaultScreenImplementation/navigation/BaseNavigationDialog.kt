/*
 * Shows three navigation choices and, on a tap, sends the matching TripNavigationType through the
 * activity-scoped view model's relay and dismisses, so any observer of that relay in the same
 * activity gets the choice.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core_treespot_framework.router.navigation.TripNavigationType
import pl.norririo.framework.treespot_framework.R

/**
 * Lets the user pick how to be led: each button pushes its navigation type to the activity's
 * [BaseNavigationDialogViewModel] and closes the dialog.
 */
open class BaseNavigationDialog : DialogFragment() {

    /**
     * Subclasses may swap the layout; a button id it lacks is skipped by the safe call below
     * instead of failing.
     */
    open val layoutId: Int = R.layout.navigation_dialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, not this dialog, so the relay outlives the dismissal and is
        // shared with other fragments that ask the activity for the same view model.
        val viewModel = ViewModelProviders.of(requireActivity()).get(BaseNavigationDialogViewModel::class.java)
        mapOf(
            R.id.navigation_on_trip_by_router to TripNavigationType.ON_TRIP_BY_ROUTER,
            R.id.navigation_to_start_by_google to TripNavigationType.TO_START_BY_GOOGLE,
            R.id.navigation_to_start_by_router to TripNavigationType.TO_START_BY_ROUTER
        ).forEach { (id, type) ->
            view.findViewById<View>(id)?.setOnClickListener {
                viewModel.navigationRelay.pushToRelay(type)
                dismiss()
            }
        }
    }
}
