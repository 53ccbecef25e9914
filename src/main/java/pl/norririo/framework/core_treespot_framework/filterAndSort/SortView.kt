package pl.norririo.framework.core_treespot_framework.filterAndSort

import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionSortOption

/**
 * A control of the filter panel that picks how the list is sorted; null when it picks nothing.
 */
interface SortView {
    fun gatherSortOption(): CollectionSortOption?
}
