package pl.norririo.framework.treespot_framework.entities.abstractEntities

import android.location.Location
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core_treespot_framework.entities.NameItem
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.library.baseEntity.Entity
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import kotlin.math.roundToInt

/**
 * What every item row offers. customAttributes holds values some screens add (e.g. "dateModify").
 */
abstract class AbstractSimpleItem(id: Int) : Entity(id), Parcelable, NameItem {
    abstract override var name: String
    abstract var categoryType: CategoryType
    abstract var categoryId: Int
    abstract var address: String
    abstract var latitude: Double
    abstract var longitude: Double
    abstract var photoId: Int
    abstract var hasPhoto: Boolean
    abstract var weight: Int
    abstract val customAttributes: MutableMap<String, String>

    /** Null when the item has no coordinates. */
    val position: LatLng?
        get() = if (latitude == 0.0 && longitude == 0.0) null else LatLng(latitude, longitude)

    /**
     * The distance from the given location in metres and as text ("350 m", "2.3 km", "12 km");
     * -1 and "" when the item has no position.
     */
    fun calculateDistanceFromUser(location: Location): Pair<Long, String> {
        if (position == null) return -1L to ""
        val metres = BaseLatLngAlt(latitude, longitude).distanceToPoint(BaseLatLngAlt(location.latitude, location.longitude))
        val text = when {
            metres < 1000 -> "${metres.roundToInt()} m"
            metres < 10000 -> String.format("%.1f", metres / 1000) + " km"
            else -> "${metres.roundToInt() / 1000} km"
        }
        return metres.toLong() to text
    }
}
