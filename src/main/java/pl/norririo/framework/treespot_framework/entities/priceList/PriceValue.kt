/*
 * Holds a named price with a normal and a reduced value, tied to a season by priceSeasonId, and
 * passes priceId to Entity. @Parcelize generates its Parcelable code.
 */
package pl.norririo.framework.treespot_framework.entities.priceList

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import pl.norririo.library.baseEntity.Entity

@Parcelize
data class PriceValue(
    val priceId: Int,
    var priceSeasonId: Int = 0,
    var name: String = "",
    var description: String = "",
    var normalValue: Float = 0f,
    var reducedValue: Float = 0f
) : Entity(priceId), Parcelable
