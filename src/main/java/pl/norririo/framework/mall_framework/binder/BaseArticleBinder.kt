/*
 * Binds an Article to whichever of four views the item layout contains, skipping any view whose id
 * is missing. bind fills the title, loads the thumbnail, opens the gallery on a photo tap and
 * renders the content as HTML. The handle methods are open, so subclasses can change one part
 * without rewriting bind.
 */
package pl.norririo.framework.mall_framework.binder

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import pl.norririo.framework.core.decorators.WebViewDecorator
import pl.norririo.framework.core.extensions.putIndex
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.util.CustomWebViewClient
import pl.norririo.framework.mall_framework.entity.Article
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.gallery.TreespotGalleryActivity
import pl.norririo.framework.treespot_framework.extensions.putIds
import pl.norririo.library.view_utils_library.loadData
import pl.norririo.library.view_utils_library.onClick

open class BaseArticleBinder(val itemView: View, val context: Context) {
    val nameTextView: TextView? = itemView.findViewById(R.id.article_name)
    val photoImageView: ImageView? = itemView.findViewById(R.id.article_photo)
    val detailDescriptionWebView: WebView? = itemView.findViewById(R.id.article_description_web_view)
    val detailScrollPanel: View? = itemView.findViewById(R.id.article_scroll_panel)

    fun bind(article: Article) {
        nameTextView?.let {
            handleArticleName(it, article)
        }

        photoImageView?.let {
            handleArticleImage(it, article)
        }

        // The gallery gets a single-element id list, so index 0 selects the article's own
        // thumbnail.
        photoImageView?.onClick {
            context.startWithBundle(
                Bundle().apply {
                    putIds(listOf(article.thumbId))
                    putIndex(0)
                }, TreespotGalleryActivity::class.java
            )
        }

        // Empty content skips the web view entirely, so it keeps whatever it last displayed.
        if (article.content.isNotEmpty()) {
            detailDescriptionWebView?.let {
                handleDescription(detailScrollPanel, it, article)
            }
        }
    }

    open fun handleDescription(
        detailScrollPanel: View?,
        detailDescriptionWebView: WebView,
        article: Article
    ) {
        // The scroll panel is passed in so the client can act on it; it may be null when the
        // layout has no such panel.
        detailDescriptionWebView.webViewClient = CustomWebViewClient(context, detailScrollPanel)
        detailDescriptionWebView.settings.defaultTextEncodingName = "utf-8"
        // The decorator chain sets no horizontal scroll and justified text, then build wraps the
        // raw content into the markup handed to loadData.
        detailDescriptionWebView.loadData(
            WebViewDecorator()
                .removeHorizontalScroll()
                .setTextAlignment("justify")
                .build(article.content)
        )
    }

    open fun handleArticleImage(imageView: ImageView, article: Article) {
        // A thumbId of 0 means no picture, so nothing is loaded and a reused view keeps its
        // previous image.
        if (article.thumbId != 0)
            BaseTreespotApplication.imageManager.loadItemPicture(article.thumbId, imageView)
    }

    open fun handleArticleName(textView: TextView, article: Article) {
        textView.text = article.title
    }

}
