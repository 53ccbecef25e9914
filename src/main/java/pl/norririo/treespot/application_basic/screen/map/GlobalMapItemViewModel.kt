/*
 * List view model for map items. Its repository maps stored records to SimpleItem through
 * SimpleItemConverter, and all listing behaviour comes from the base class.
 */
package pl.norririo.treespot.application_basic.screen.map

import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.framework.treespot_framework.converters.SimpleItemConverter
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.repository.ItemRepository

class GlobalMapItemViewModel : AbstractItemListViewModel<SimpleItem>(
    ItemRepository(SimpleItemConverter())
)
