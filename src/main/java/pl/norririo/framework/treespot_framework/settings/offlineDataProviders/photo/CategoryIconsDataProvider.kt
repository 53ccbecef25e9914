/*
 * Lists the icon URL of every row in the category table, built by UrlProvider from the ids that
 * queryIds reads from the current content database.
 */
package pl.norririo.framework.treespot_framework.settings.offlineDataProviders.photo

import android.content.Context
import pl.norririo.framework.core_treespot_framework.imageManager.UrlProvider
import pl.norririo.framework.core_treespot_framework.settings.offlineData.photo.PhotoDataProvider

class CategoryIconsDataProvider(context: Context) : PhotoDataProvider {
    override val type = "category icons"

    override suspend fun loadUrls(): List<String> =
        queryIds("SELECT id FROM category").map { UrlProvider.getCategoryIconUrl(it) }
}
