/*
 * On creation, reads the photos, the scale type (CENTER_CROP by default) and the placeholder from
 * the arguments, then loads one page per photo index, each page an ImageFragment for that photo.
 */
package pl.norririo.library.photopager

import android.os.Bundle
import android.widget.ImageView
import pl.norririo.library.photo_utils_library.Photo

/**
 * Pages photos (see [PagerBuilder]), each in an [ImageFragment] without zoom.
 */
class PhotoPager : ItemPager() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = requireArguments()
        val photos = arguments.getParcelableArrayList<Photo>(PagerBuilder.PHOTOS).orEmpty()
        val scaleType = arguments.getSerializable(PagerBuilder.SCALE_TYPE) as ImageView.ScaleType?
            ?: ImageView.ScaleType.CENTER_CROP
        // A stored 0 means no placeholder was set, and it is passed on as null.
        val placeholder = arguments.getInt(PagerBuilder.PLACEHOLDER, 0).takeIf { it != 0 }
        load(photos.indices.toList()) { position ->
            ImageFragment.newInstance(position, photos[position], scaleType, false).apply {
                setPlaceholder(placeholder)
            }
        }
    }
}
