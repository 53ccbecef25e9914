package pl.norririo.framework.treespot_framework.entities

import kotlinx.android.parcel.Parcelize
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractItem
import java.util.Date

/**
 * A place, event or article as its detail screen shows it.
 */
@Parcelize
class Item(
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
        override var description: String = "",
        override var phone: List<String> = emptyList(),
        override var www: String = "",
        override var email: String = "",
        override var dateStart: Date? = null,
        override var dateEnd: Date? = null,
        override var multimediaList: List<Multimedia> = emptyList(),
        override var categories: List<ItemCategory> = emptyList(),
        override val customAttributes: MutableMap<String, String> = mutableMapOf()
) : AbstractItem(id)
