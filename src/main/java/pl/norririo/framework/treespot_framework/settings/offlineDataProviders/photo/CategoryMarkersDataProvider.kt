/*
 * Lists the map marker URL of every row in the category table, built by UrlProvider from the ids
 * that queryIds reads from the current content database.
 */
package pl.norririo.framework.treespot_framework.settings.offlineDataProviders.photo

import android.content.Context
import pl.norririo.framework.core_treespot_framework.imageManager.UrlProvider
import pl.norririo.framework.core_treespot_framework.settings.offlineData.photo.PhotoDataProvider

class CategoryMarkersDataProvider(context: Context) : PhotoDataProvider {
    override val type = "category markers"

    override suspend fun loadUrls(): List<String> =
        queryIds("SELECT id FROM category").map { UrlProvider.getCategoryMarkerUrl(it) }
}
