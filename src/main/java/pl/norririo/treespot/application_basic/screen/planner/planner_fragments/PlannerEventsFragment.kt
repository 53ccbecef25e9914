/*
 * Shows the event list narrowed by filterByPlanner, with the planner flag on, an event-specific
 * empty layout and calendar preparation turned off.
 */
package pl.norririo.treespot.application_basic.screen.planner.planner_fragments

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.entities.SimpleEvent
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.screen.event.list.EventListFragment

class PlannerEventsFragment : EventListFragment() {

    override val enablePlanner: Boolean = true
    override val emptyLayoutId: Int = R.layout.empty_events_list_layout

    /**
     * This reads the parent's query, which already exists because the superclass constructor
     * finishes before this initializer runs.
     */
    override var itemSqlBuilder: ItemSqlBuilder = super.itemSqlBuilder.filterByPlanner()

    override fun prepareCalendar(items: List<SimpleEvent>) {
        // The planner list doesn't prepare a calendar.
    }
}
