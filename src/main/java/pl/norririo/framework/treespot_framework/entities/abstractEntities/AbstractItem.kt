/*
 * Adds to the list-row fields what a full item carries: contact data, optional start and end
 * dates, multimedia and categories. Subclasses such as Trip supply them as constructor properties.
 */
package pl.norririo.framework.treespot_framework.entities.abstractEntities

import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import java.util.Date

/**
 * An item as its detail screen shows it.
 */
abstract class AbstractItem(id: Int) : AbstractSimpleItem(id) {
    abstract var description: String
    abstract var phone: List<String>
    abstract var www: String
    abstract var email: String
    abstract var dateStart: Date?
    abstract var dateEnd: Date?
    abstract var multimediaList: List<Multimedia>
    abstract var categories: List<ItemCategory>
}
