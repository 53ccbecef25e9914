/*
 * Receives each list of events after the fragment loads it.
 */
package pl.norririo.treespot.application_basic.screen.event.list

import pl.norririo.framework.treespot_framework.entities.SimpleEvent

interface OnItemsListener {
    fun onItemsLoaded(items: List<SimpleEvent>)
}
