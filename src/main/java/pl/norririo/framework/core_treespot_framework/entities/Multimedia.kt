package pl.norririo.framework.core_treespot_framework.entities

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import pl.norririo.framework.core_database.types.MultimediaType

/**
 * A photo, sound or panorama of an item; its file is named by [id].
 */
@Parcelize
data class Multimedia(
        val id: Int,
        var itemId: Int = 0,
        var type: MultimediaType = MultimediaType.IMAGE,
        var author: String = "",
        var title: String = ""
) : Parcelable {
    val isPhoto: Boolean
        get() = type == MultimediaType.IMAGE
}
