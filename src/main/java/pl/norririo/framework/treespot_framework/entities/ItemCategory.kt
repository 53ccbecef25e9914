package pl.norririo.framework.treespot_framework.entities

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import pl.norririo.framework.core_treespot_framework.types.CategoryType

/**
 * A category; [parentId] is null for a top-level one.
 */
@Parcelize
data class ItemCategory(
        val id: Int,
        var name: String = "",
        var parentId: Int? = null,
        var type: CategoryType = CategoryType.PLACE
) : Parcelable
