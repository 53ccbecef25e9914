/*
 * Article detail screen on top of the generic item detail fragment: it shares the activity-scoped
 * ArticleDetailViewModel, starts observing the item in onCreate, renders the description as styled
 * HTML in a web view and opens the gallery from the photo pager. Location is not observed.
 */
package pl.norririo.treespot.application_basic.screen.article.detail

import android.graphics.Color
import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.decorators.WebViewDecorator
import pl.norririo.framework.core.extensions.putIndex
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.util.CustomWebViewClient
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.gallery.TreespotGalleryActivity
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemDetail.AbstractItemDetailFragment
import pl.norririo.framework.treespot_framework.entities.Item
import pl.norririo.framework.treespot_framework.extensions.putIds
import pl.norririo.library.photopager.PagerBuilder
import pl.norririo.treespot.application_basic.R

open class ArticleDetailFragment : AbstractItemDetailFragment() {

    override val observeLocation: Boolean = false

    val itemViewModel by lazy {
        // Resolved on first access, which must come after attachment; before that activity is null
        // and !! throws.
        ViewModelProviders.of(activity!!).get(ArticleDetailViewModel::class.java)
    }

    /**
     * viewModel and itemEmitter both forward to itemViewModel, so the base class works with the
     * same shared instance.
     */
    override val viewModel: AbstractItemDetailViewModel<Item> by lazy { itemViewModel }

    override val itemEmitter by lazy { viewModel.itemEmitter }

    override val layoutId: Int = R.layout.fragment_article_detail

    // opens the gallery with the photos only, starting at the clicked position
    override val pagerClick: (multimediaList: List<Multimedia>, position: Int) -> Unit = { multimediaList, position ->
        Bundle().apply {
            putIds(multimediaList.filter { it.isPhoto }.map { it.id })
            putIndex(position)
            context.startWithBundle(this, TreespotGalleryActivity::class.java)
        }
    }

    /**
     * Photos are centre-cropped, no_photo is the placeholder, and scrolling is enabled with the
     * 5000L value.
     */
    override val pagerBuilder: PagerBuilder =
        PagerBuilder()
            .setScrollable(true, 5000L)
            .setPlaceholder(R.drawable.no_photo)
            .setScaleType(ImageView.ScaleType.CENTER_CROP)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // Called in onCreate, so observation is set up once per fragment instance rather than on
        // each view creation.
        observeItem()
    }

    override fun prepareDescription(description: String, descriptionWebView: WebView?) {

        // With a null web view the call does nothing.
        descriptionWebView?.apply {
            webViewClient = CustomWebViewClient(this@ArticleDetailFragment.context, itemDetailPanel)
            setBackgroundColor(Color.TRANSPARENT)

            val fontSettings = BaseTreespotApplication.settings.fontSettings

            settings.apply {
                defaultTextEncodingName = "utf-8"
            }
            // The description is wrapped by WebViewDecorator with the app-wide font settings; null
            // base and history URLs load it as standalone HTML, with UTF-8 set here and as the
            // default encoding.
            loadDataWithBaseURL(
                null, WebViewDecorator()
                    .removeHorizontalScroll()
                    .setTextAlignment("left")
                    .setFont(fontSettings.WEB_VIEW_FONT_PATH, fontSettings.WEB_VIEW_FONT)
                    .setFontColor(fontSettings.WEB_VIEW_FONT_COLOR)
                    .setFontSize(fontSettings.WEB_VIEW_FONT_SIZE)
                    .build(description), "text/html", "UTF-8", null
            )
        }
    }
}
