package pl.norririo.framework.mall_framework.entity

import pl.norririo.library.baseEntity.Entity

/**
 * A category of stores; [parentId] is 0 for a top one, [sequence] its place among its siblings.
 */
data class StoreCategory(
    override val id: Int,
    var title: String = "",
    var parentId: Int = 0,
    var background_id: Int = 0,
    var logo: String = "",
    var sequence: Int = 0
) : Entity(id)
