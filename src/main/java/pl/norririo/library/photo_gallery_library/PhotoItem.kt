/*
 * A Parcelable bundle of a Photo with an optional title and author, both empty by default.
 */
package pl.norririo.library.photo_gallery_library

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import pl.norririo.library.photo_utils_library.Photo

@Parcelize
data class PhotoItem(
    val photo: Photo,
    val title: String = "",
    val author: String = "",
) : Parcelable
