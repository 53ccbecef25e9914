/*
 * A parcelable event row with its start and end dates and its distance from the user, both as a
 * display string and as a number, plus the comparators event lists sort by. The comparators list
 * is built anew on every read.
 */
package pl.norririo.framework.treespot_framework.entities

import kotlinx.android.parcel.Parcelize
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import java.util.Date

@Parcelize
data class SimpleEvent(
        override val id: Int,
        override var name: String = "",
        override var categoryType: CategoryType = CategoryType.EVENT,
        override var categoryId: Int = 0,
        override var address: String = "",
        override var latitude: Double = 0.0,
        override var longitude: Double = 0.0,
        override var photoId: Int = 0,
        override var hasPhoto: Boolean = false,
        override var weight: Int = 0,
        var dateStart: Date? = null,
        var dateEnd: Date? = null,
        val stringDistanceFromUser: String = "",
        val numberDistanceFromUser: Long = -1L,
        override val customAttributes: MutableMap<String, String> = mutableMapOf()
) : AbstractSimpleItem(id) {

    /**
     * compareValues puts a null start date before any date, an unknown distance of -1 comes before
     * every measured one, and names compare case-sensitively, so "Zoo" comes before "apple".
     */
    companion object {
        /** Start date, name, distance from the user. */
        val comparators: List<CollectionComparator<SimpleEvent>>
            get() = listOf(
                    comparator(R.string.sort_by_date, ComparatorIds.DATE_START) { a, b -> compareValues(a.dateStart, b.dateStart) },
                    comparator(nameSort, ComparatorIds.NAME) { a, b -> a.name.compareTo(b.name) },
                    comparator(distanceSort, ComparatorIds.DISTANCE) { a, b -> a.numberDistanceFromUser.compareTo(b.numberDistanceFromUser) })
    }
}
