package pl.norririo.framework.mall_framework.entity

import pl.norririo.library.baseEntity.Entity

/**
 * A category of articles; [parentId] is 0 for a top one.
 */
data class ArticleCategory(
    override val id: Int,
    var parentId: Int = 0,
    var icon: String? = null,
    var bg_image: String? = null,
    var name: String? = null
) : Entity(id)
