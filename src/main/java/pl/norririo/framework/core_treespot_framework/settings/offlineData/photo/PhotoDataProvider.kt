package pl.norririo.framework.core_treespot_framework.settings.offlineData.photo

/**
 * One kind of image the app shows: the URLs to keep offline.
 */
interface PhotoDataProvider {
    /** The kind of image, as the logger names it. */
    val type: String

    suspend fun loadUrls(): List<String>
}
