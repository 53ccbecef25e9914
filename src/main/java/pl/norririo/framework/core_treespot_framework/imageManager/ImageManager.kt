package pl.norririo.framework.core_treespot_framework.imageManager

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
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

    /**
     * Loads any picture with [options]; [placeholders] adds the placeholder and error pictures,
     * [crossFade] fades the picture in.
     */
    fun load(url: String, placeholders: Boolean, imageView: ImageView, crossFade: Boolean, options: RequestOptions) {
        val request = Glide.with(imageView).load(url)
            .apply(if (placeholders) options.placeholder(placeHolder).error(error) else options)
        (if (crossFade) request.transition(DrawableTransitionOptions.withCrossFade()) else request).into(imageView)
    }

    private fun load(url: String, imageView: ImageView) {
        Glide.with(imageView)
            .load(url)
            .apply(RequestOptions().placeholder(placeHolder).error(error))
            .into(imageView)
    }
}
