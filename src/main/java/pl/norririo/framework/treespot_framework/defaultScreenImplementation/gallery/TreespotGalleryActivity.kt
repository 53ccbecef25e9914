/*
 * Full-screen photo viewer. It reads the photo ids and the start index from the intent's extras
 * and turns each id into a LARGE picture URL. It then places a pager of those photos, scaled with
 * FIT_CENTER and opened at that index, in the gallery container.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.gallery

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import pl.norririo.framework.core.extensions.getIndex
import pl.norririo.framework.core_treespot_framework.imageManager.ImageSize
import pl.norririo.framework.core_treespot_framework.imageManager.UrlProvider
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.extensions.getIds
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.photopager.PagerBuilder

/**
 * The photos of the ids in the extras (putIds), full screen, from the one at putIndex.
 */
class TreespotGalleryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_treespot_gallery)
        // A recreated screen keeps its restored pager.
        if (savedInstanceState != null) return
        val extras = intent.extras ?: Bundle()
        val photos = extras.getIds().map { Photo.Url(UrlProvider.getItemPictureUrl(it, ImageSize.LARGE)) }
        val pager = PagerBuilder()
                .setScaleType(ImageView.ScaleType.FIT_CENTER)
                .setCurrentItem(extras.getIndex())
                .build(photos)
        // replace leaves a single pager in the container, whatever was there before.
        supportFragmentManager.beginTransaction().replace(R.id.gallery_container, pager).commit()
    }
}
