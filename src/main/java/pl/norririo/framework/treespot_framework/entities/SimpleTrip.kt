/*
 * A trip as a parcelable list row: length, duration and difficulty on top of the common item
 * fields, plus the sort options a trip list offers. Each companion getter builds new
 * CollectionComparator objects on every read. Each one pairs a label (a string resource, or the
 * shared nameSort, weightSort or distanceSort) with a ComparatorIds key and a compare lambda. The
 * route segments in router are set after the trip is built, and they are not written to the
 * parcel.
 */
package pl.norririo.framework.treespot_framework.entities

import kotlinx.android.parcel.Parcelize
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.units_library.time.Minute

/**
 * A trip in a list: [length] in kilometres, [duration] (-1 unknown), [difficulty] (TripDifficulty).
 */
@Parcelize
data class SimpleTrip(
        override val id: Int,
        override var name: String = "",
        override var categoryType: CategoryType = CategoryType.TRIP,
        override var categoryId: Int = 0,
        override var address: String = "",
        override var latitude: Double = 0.0,
        override var longitude: Double = 0.0,
        override var photoId: Int = 0,
        override var hasPhoto: Boolean = false,
        override var weight: Int = 0,
        var length: Double = 0.0,
        var duration: Minute = Minute(-1L),
        var difficulty: Int = 0,
        val distance: String = "",
        val numberDistance: Long = -1L,
        override val customAttributes: MutableMap<String, String> = mutableMapOf()
) : AbstractSimpleItem(id) {


    /**
     * Declared in the body, so it is left out of the data class's equals, hashCode and copy.
     * IgnoredOnParcel keeps it out of the parcel, so an unparcelled trip starts with an empty list
     * and needs its segments set again.
     */
    @kotlinx.android.parcel.IgnoredOnParcel var router: List<pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment> = listOf()

    /**
     * Duration compares Minute.value, so a trip whose duration is unknown (-1) compares lower than
     * any known one.
     */
    companion object {
        // Compares numberDistance, so a trip still at its default -1 compares lower than any
        // measured distance, even 0 metres.
        val distanceComparator: CollectionComparator<SimpleTrip>
            get() = comparator(distanceSort, ComparatorIds.DISTANCE) { a, b -> a.numberDistance.compareTo(b.numberDistance) }

        /** Name, weight, length, duration, difficulty, distance from the user. */
        val comparators: List<CollectionComparator<SimpleTrip>>
            get() = listOf(
                    comparator(nameSort, ComparatorIds.NAME) { a, b -> a.name.compareTo(b.name) },
                    comparator(weightSort, ComparatorIds.WEIGHT, true) { a, b -> a.weight.compareTo(b.weight) },
                    comparator(R.string.sort_by_length, ComparatorIds.LENGTH) { a, b -> a.length.compareTo(b.length) },
                    comparator(R.string.sort_by_duration, ComparatorIds.DURATION) { a, b -> a.duration.value.compareTo(b.duration.value) },
                    comparator(R.string.sort_by_difficulty, ComparatorIds.DIFFICULTY) { a, b -> a.difficulty.compareTo(b.difficulty) },
                    distanceComparator)
    }
}
