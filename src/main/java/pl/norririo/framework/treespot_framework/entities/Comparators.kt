/*
 * Building blocks shared by the entities' comparators: a factory that names each comparator from a
 * string resource, the ids that identify them, and the resources of the shared sort names.
 */
package pl.norririo.framework.treespot_framework.entities

import pl.norririo.framework.core_database.main.DatabaseInterferer
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionComparator
import pl.norririo.framework.treespot_framework.R

/**
 * Reads the name through the DatabaseInterferer.Memory context at each call, so that context must
 * be set before any comparator is built.
 */
internal fun <T> comparator(nameId: Int, id: Int, reversed: Boolean = false, compare: (T, T) -> Int) =
        CollectionComparator(DatabaseInterferer.Memory.context.getString(nameId), id, reversed, compare)

/** The ids of the comparators the entities offer. */
internal object ComparatorIds {
    const val NAME = 1
    const val DISTANCE = 2
    const val WEIGHT = 3
    const val LENGTH = 4
    const val DURATION = 5
    const val DIFFICULTY = 6
    const val DATE_START = 7
}

internal val nameSort = R.string.sort_by_name
internal val distanceSort = R.string.sort_by_distance
internal val weightSort = R.string.sort_by_weight
