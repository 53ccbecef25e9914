/*
 * List view model for SimpleEvent built on an ItemRepository with a SimpleEventConverter; every
 * behavior comes from AbstractItemListViewModel.
 */
package pl.norririo.treespot.application_basic.screen.event.list

import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.framework.treespot_framework.converters.SimpleEventConverter
import pl.norririo.framework.treespot_framework.entities.SimpleEvent
import pl.norririo.framework.treespot_framework.repository.ItemRepository

class EventListViewModel : AbstractItemListViewModel<SimpleEvent>(ItemRepository(SimpleEventConverter()))
