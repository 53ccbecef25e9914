/*
 * Holds the multimedia and category repositories as process-wide singletons, each created on first
 * access.
 */
package pl.norririo.framework.treespot_framework.repository

import pl.norririo.framework.treespot_framework.converters.ItemCategoryConverter
import pl.norririo.framework.treespot_framework.repository.multimediaRepository.MultimediaRepository

/**
 * The repositories every item screen shares.
 */
object MainRepository {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads still create a single
     * instance.
     */
    val multimediaRepository by lazy { MultimediaRepository() }
    val categoryRepository by lazy { CategoryRepository(ItemCategoryConverter()) }
}
