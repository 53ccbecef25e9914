/*
 * View model behind GlobalMapFragment, which obtains it at activity scope. Item and trip-detail
 * repositories both convert with SimpleTripConverter, while POIs use SimpleItemConverter. Trips
 * are therefore SimpleTrip and markers SimpleItem. All loading logic is inherited from
 * AbstractMapViewModel.
 */
package pl.norririo.treespot.application_basic.screen.map

import pl.norririo.framework.treespot_framework.converters.SimpleItemConverter
import pl.norririo.framework.treespot_framework.converters.SimpleTripConverter
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.repository.ItemRepository

class GlobalMapViewModel : AbstractMapViewModel<SimpleTrip, SimpleItem>(
    itemRepository = ItemRepository(SimpleTripConverter()),
    poiRepository = ItemRepository(SimpleItemConverter()),
    tripDetailRepository = ItemRepository(SimpleTripConverter())
)
