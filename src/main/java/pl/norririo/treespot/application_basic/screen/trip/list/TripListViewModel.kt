/*
 * Binds the generic item list view model to SimpleTrip by giving it an ItemRepository built with a
 * SimpleTripConverter; it adds no behaviour of its own.
 */
package pl.norririo.treespot.application_basic.screen.trip.list

import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.framework.treespot_framework.converters.SimpleTripConverter
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.repository.ItemRepository

class TripListViewModel :
    AbstractItemListViewModel<SimpleTrip>(
        ItemRepository(
            SimpleTripConverter()
        )
    )
