package pl.norririo.library.photopager

import android.os.Bundle
import android.widget.ImageView
import pl.norririo.library.photo_utils_library.Photo

/**
 * Collects [PhotoPager] arguments; each setter returns this for chaining.
 */
class PagerBuilder {

    companion object {
        private val TAG = PhotoPager::class.simpleName
        val PHOTOS = TAG + "PHOTOS"
        val PLACEHOLDER = TAG + "PLACEHOLDER"
        val SCALE_TYPE = TAG + "SCALE_TYPE"
    }

    private val arguments = Bundle()

    fun setScrollable(scrollable: Boolean, interval: Long): PagerBuilder {
        arguments.putBoolean(ItemBuilder.SCROLLABLE, scrollable)
        arguments.putLong(ItemBuilder.INTERVAL, interval)
        return this
    }

    /**
     * Shown while a photo loads.
     */
    fun setPlaceholder(placeholderRes: Int): PagerBuilder {
        arguments.putInt(PLACEHOLDER, placeholderRes)
        return this
    }

    fun setScaleType(scaleType: ImageView.ScaleType): PagerBuilder {
        arguments.putSerializable(SCALE_TYPE, scaleType)
        return this
    }

    /** The photo shown first. */
    fun setCurrentItem(position: Int): PagerBuilder {
        arguments.putInt(ItemBuilder.INDEX, position)
        return this
    }

    /**
     * A new pager each call; the builder can be used again.
     */
    fun build(photos: List<Photo>): PhotoPager = PhotoPager().apply {
        arguments = Bundle(this@PagerBuilder.arguments).apply {
            putParcelableArrayList(PHOTOS, ArrayList(photos))
        }
    }
}
