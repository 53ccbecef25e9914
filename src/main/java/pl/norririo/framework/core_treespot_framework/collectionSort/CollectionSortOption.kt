package pl.norririo.framework.core_treespot_framework.collectionSort

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A sort picked by the user: the comparator's [id] and [name], possibly in reversed order.
 */
@Parcelize
data class CollectionSortOption(val name: String, val id: Int, val orderReversed: Boolean = false) : Parcelable
