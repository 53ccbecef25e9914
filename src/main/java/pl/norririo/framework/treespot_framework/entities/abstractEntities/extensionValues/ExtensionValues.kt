package pl.norririo.framework.treespot_framework.entities.abstractEntities.extensionValues

import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.android_utils_library.toDefaultDate
import java.util.Date

/** When the item was last changed, if the query read it (withDateModify). */
val AbstractSimpleItem.dateModify: Date?
    get() = customAttributes["dateModify"]?.toDefaultDate()
