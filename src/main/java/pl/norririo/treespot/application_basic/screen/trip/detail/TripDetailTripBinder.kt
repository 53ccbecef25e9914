/*
 * Reuses the base trip binder unchanged, except that the distance-from-user text colour becomes
 * the white colour resource resolved from the given context.
 */
package pl.norririo.treespot.application_basic.screen.trip.detail

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import pl.norririo.framework.treespot_framework.binder.BaseTripBinder
import pl.norririo.framework.treespot_framework.entities.Trip
import pl.norririo.treespot.application_basic.R

class TripDetailTripBinder(
        view: View,
        context: Context
) : BaseTripBinder<Trip>(view) {
    override var defaultDistanceFromUserTextColor = ContextCompat.getColor(context, R.color.white)
}
