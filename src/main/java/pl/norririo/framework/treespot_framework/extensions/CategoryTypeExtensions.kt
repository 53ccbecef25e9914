package pl.norririo.framework.treespot_framework.extensions

import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.R

/**
 * The title of a screen that lists items of this type.
 */
val CategoryType.titleId: Int
    get() = when (this) {
        CategoryType.PLACE -> R.string.places
        CategoryType.TRIP -> R.string.trips
        CategoryType.EVENT -> R.string.events
        CategoryType.ARTICLE -> R.string.about_the_region
    }
