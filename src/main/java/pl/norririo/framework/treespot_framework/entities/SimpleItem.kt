/*
 * A parcelable place row with the comparators place lists sort by. Each comparator property builds
 * a new CollectionComparator on every read.
 */
package pl.norririo.framework.treespot_framework.entities

import kotlinx.android.parcel.Parcelize
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

/**
 * An item in a list; [distance] and [numberDistance] (metres, -1 unknown) tell how far it is from
 * the user.
 */
@Parcelize
data class SimpleItem(
        override val id: Int,
        override var name: String = "",
        override var categoryType: CategoryType = CategoryType.PLACE,
        override var categoryId: Int = 0,
        override var address: String = "",
        override var latitude: Double = 0.0,
        override var longitude: Double = 0.0,
        override var photoId: Int = 0,
        override var hasPhoto: Boolean = false,
        override var weight: Int = 0,
        val distance: String = "",
        val numberDistance: Long = -1L,
        override val customAttributes: MutableMap<String, String> = mutableMapOf()
) : AbstractSimpleItem(id) {

    companion object {
        /**
         * Built with reversed set to true; the comparison itself is ascending by weight.
         */
        val weightComparator: CollectionComparator<SimpleItem>
            get() = comparator(weightSort, ComparatorIds.WEIGHT, true) { a, b -> a.weight.compareTo(b.weight) }

        /**
         * String.compareTo is case-sensitive, so "Zoo" sorts before "apple".
         */
        val nameComparator: CollectionComparator<SimpleItem>
            get() = comparator(nameSort, ComparatorIds.NAME) { a, b -> a.name.compareTo(b.name) }

        /**
         * An unknown distance is -1, so ascending order puts it first, as in -1, 120, 800.
         */
        val distanceComparator: CollectionComparator<SimpleItem>
            get() = comparator(distanceSort, ComparatorIds.DISTANCE) { a, b -> a.numberDistance.compareTo(b.numberDistance) }

        /**
         * Listed in the order weight, distance, name.
         */
        val comparators: List<CollectionComparator<SimpleItem>>
            get() = listOf(weightComparator, distanceComparator, nameComparator)
    }
}
