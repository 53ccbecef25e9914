/*
 * Sets up trip selection on a trip detail map fragment. It does nothing unless the fragment has a
 * SELECT_TRIP_BY_ID task, and if that task exists it restricts map updates to segments.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail

import android.os.Bundle
import pl.norririo.framework.core.killingDetecion.KillDetector
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.extensions.getItemId
import pl.norririo.framework.treespot_framework.taskFactories.RouterMapTaskFactory

internal open class HandleTasksAction(
    private val savedInstanceState: Bundle?,
    private val arguments: Bundle
) : (AbstractTripDetailMapFragment) -> Unit {
    override fun invoke(fragment: AbstractTripDetailMapFragment) {
        if (fragment.taskExists(RouterMapTaskFactory.SELECT_TRIP_BY_ID)) {
            fragment.tripSelector.run {
                // Select the trip only on a fresh start or after the process was killed
                if (savedInstanceState == null || KillDetector.wasKilled()) {
                    selectTrip(arguments.getItemId())
                }
                // Observation starts on every run, even when selectTrip was skipped because the
                // state was restored.
                startObserving()
            }
            // Replaces the whole strategy list, leaving SEGMENTS as its only entry.
            fragment.mapUpdateStrategy = listOf(MapUpdateStrategy.SEGMENTS)
        }
    }
}
