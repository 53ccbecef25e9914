/*
 * Shows the trip list narrowed by filterByPlanner on the parent's query, with the planner flag on
 * and a trip-specific empty layout.
 */
package pl.norririo.treespot.application_basic.screen.planner.planner_fragments

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.screen.trip.list.TripListFragment

class PlannerTripsFragment: TripListFragment() {

    override val enablePlanner: Boolean = true
    override val emptyLayoutId: Int = R.layout.empty_trips_list_layout

    override var itemSqlBuilder: ItemSqlBuilder = super.itemSqlBuilder.filterByPlanner()
}
