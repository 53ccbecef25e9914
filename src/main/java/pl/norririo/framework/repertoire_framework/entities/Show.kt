/*
 * Holds one show's descriptive data as a parcelable entity whose itemId is also passed to the
 * Entity base class. Every other field has a default (an empty string, zero, null dates or
 * Minute(0L)), so a Show can be built from an id alone and filled in later through its mutable
 * properties. Parcelize generates the Parcel read and write code from the constructor properties.
 */
package pl.norririo.framework.repertoire_framework.entities

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import pl.norririo.library.baseEntity.Entity
import pl.norririo.library.units_library.time.Minute
import java.util.Date

/**
 * Data entity class for shows
 */

@Parcelize
data class Show(
    override var itemId: Int,
    var type: String = "",
    var title: String = "",
    var originalTitle: String = "",
    var description: String = "",
    var photoId: Int = 0,
    var genre: String = "",
    var director: String = "",
    var writer: String = "",
    var cinematography: String = "",
    var music: String = "",
    var author: String = "",
    var design: String = "",
    var cast: String = "",
    var country: String = "",
    var productionYear: Int = 0,
    var releaseDate: Date? = null,
    var releaseDatePl: Date? = null,
    var duration: Minute = Minute(0L),
    var url: String = ""
) : Entity(itemId), Parcelable {

    /**
     * Replaces the data class's generated toString; title, description and photoId are not
     * printed, and unset dates appear as "null".
     */
    override fun toString(): String =
        "itemId: $itemId, type: $type, originalTitle: $originalTitle, genre: $genre, " +
                "director: $director, writer: $writer, cinematography: $cinematography, " +
                "music: $music, author: $author, design: $design, cast: $cast," +
                " country: $country, productionYear: $productionYear, releaseDate: $releaseDate, " +
                "releaseDatePl: $releaseDatePl, duration: $duration, url: $url"
}
