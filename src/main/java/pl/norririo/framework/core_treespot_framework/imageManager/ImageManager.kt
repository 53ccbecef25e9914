package pl.norririo.framework.core_treespot_framework.imageManager

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * Loads the content server's pictures into views, with a placeholder while loading and an error
 * picture when a load fails.
 */
class ImageManager(@DrawableRes private val placeHolder: Int, @DrawableRes private val error: Int) {

    fun loadItemPicture(photoId: Int, imageView: ImageView, size: ImageSize = ImageSize.MEDIUM) =
        load(UrlProvider.getItemPictureUrl(photoId, size), imageView)

    fun loadCategoryIcon(categoryId: Int, imageView: ImageView, size: ImageSize = ImageSize.SMALL) =
        load(UrlProvider.getCategoryIconUrl(categoryId, size), imageView)

    private fun load(url: String, imageView: ImageView) {
        Glide.with(imageView)
            .load(url)
            .apply(RequestOptions().placeholder(placeHolder).error(error))
            .into(imageView)
    }
}
