/*
 * Builds the server URLs for images, audio and other media by appending a fixed path to one shared
 * base URL. Each builder fills its id, and an optional ImageSize text where it takes one, into its
 * own template. For example, getCategoryMarkerUrl(5) gives baseUrl, then
 * "media/category/5/marker-", then the SMALL size text, then ".png".
 */
package pl.norririo.framework.core_treespot_framework.imageManager

import pl.norririo.framework.core_treespot_framework.types.CategoryType

object UrlProvider {

    /**
     * Computed once on first access and then shared by every builder. Paths are appended with no
     * separator, so this value must end with one.
     */
    val baseUrl: String by lazy { BaseUrlInitializer() }

    inline fun getCategoryMarkerUrl(categoryId: Int, size: ImageSize = ImageSize.SMALL) =
            "${baseUrl}media/category/$categoryId/marker-${size.text}.png"

    inline fun getQuestTaskMediaUrl(id: Int) =
            "${baseUrl}quest/media/task/id/$id"

    inline fun getQuestPictureUrl(id: Int, size: ImageSize = ImageSize.MEDIUM) =
            "${baseUrl}quest/media/thumb/id/$id/${size.text}.png"

    inline fun getQuestGamePictureUrl(id: Int, size: ImageSize = ImageSize.MEDIUM) =
            "${baseUrl}quest/media/game/id/$id/${size.text}.png"

    inline fun getQuestLevelPictureUrl(id: Int, size: ImageSize = ImageSize.MEDIUM) =
            "${baseUrl}quest/media/level/id/$id/${size.text}.png"

    /**
     * Same path as getQuestTaskMediaUrl, with ".mp3" added after the id.
     */
    inline fun getQuestGameAudioUrl(id: Int) =
            "${baseUrl}quest/media/task/id/$id.mp3"

    inline fun getItemPictureUrl(id: Int, size: ImageSize = ImageSize.MEDIUM) =
            "${baseUrl}media/photo/$id/${size.text}.png"

    inline fun getAdvertisePictureUrl(advertiseId: Int) =
            "${baseUrl}media/adv/$advertiseId"

    inline fun getCategoryIconUrl(categoryId: Int, size: ImageSize = ImageSize.SMALL) =
            "${baseUrl}media/category/$categoryId/icon-${size.text}.png"

    /**
     * The query value is the string form of CategoryType.ARTICLE.
     */
    inline fun getNewsCategoryIconUrl(categoryId: Int) =
            "${baseUrl}media/category/$categoryId?type=${CategoryType.ARTICLE}"
}
