/*
 * Lists one picture URL per distinct photo_id of items flagged has_photo = 1 with a non-null
 * photo_id, so a photo that several items share is listed once.
 */
package pl.norririo.framework.treespot_framework.settings.offlineDataProviders.photo

import android.content.Context
import pl.norririo.framework.core_treespot_framework.imageManager.UrlProvider
import pl.norririo.framework.core_treespot_framework.settings.offlineData.photo.PhotoDataProvider

class TreespotPhotosDataProvider(context: Context) : PhotoDataProvider {
    override val type = "item photos"

    override suspend fun loadUrls(): List<String> =
        queryIds("SELECT DISTINCT photo_id FROM item WHERE has_photo = 1 AND photo_id IS NOT NULL").map { UrlProvider.getItemPictureUrl(it) }
}
