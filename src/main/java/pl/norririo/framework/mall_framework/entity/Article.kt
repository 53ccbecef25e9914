/*
 * An Entity holding an article's thumbnail id, title, content and optional add, publish and expiry
 * dates.
 */
package pl.norririo.framework.mall_framework.entity

import pl.norririo.library.baseEntity.Entity
import java.util.Date

data class Article(
    override val id: Int,
    var thumbId: Int = 0,
    var title: String = "",
    var content: String = "",
    var dateAdd: Date? = null,
    var datePublish: Date? = null,
    var dateExpire: Date? = null
) : Entity(id)
