/*
 * Binds a Store to up to six optional views in an item layout, each located by id and filled only
 * when present. bind calls an open handler per view, and the description is rendered into a
 * WebView only when it is non-empty. The description's scroll panel is hidden first and fades in
 * once the page finishes loading, so half-rendered HTML is not seen.
 */
package pl.norririo.framework.mall_framework.binder

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import pl.norririo.framework.core.decorators.WebViewDecorator
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.mall_framework.entity.Store
import pl.norririo.framework.treespot_framework.R
import pl.norririo.library.view_utils_library.loadData

open class BaseStoreBinder(val itemView: View) {
    val nameTextView: TextView? = itemView.findViewById(R.id.store_name)
    val photoImageView: ImageView? = itemView.findViewById(R.id.store_photo)
    val promotionsImageView: ImageView? = itemView.findViewById(R.id.store_promotions_image)
    val detailDescriptionWebView: WebView? = itemView.findViewById(R.id.store_description_web_view)
    val detailScrollPanel: View? = itemView.findViewById(R.id.store_scroll_panel)
    val levelTextView: TextView? = itemView.findViewById(R.id.store_level)

    fun bind(store: Store) {
        nameTextView?.let {
            handleStoreName(it, store)
        }
        photoImageView?.let {
            handleStoreImage(it, store)
        }
        promotionsImageView?.let {
            handlePromotionsImage(it, store)
        }
        levelTextView?.let {
            handleLevel(it, store)
        }

        // An empty description skips the web view, leaving the panel at its current alpha and
        // content.
        if (store.description.isNotEmpty()) {
            detailDescriptionWebView?.let {
                handleDescription(detailScrollPanel, it, store)
            }
        }
    }

    open fun handleDescription(
            detailScrollPanel: View?,
            detailDescriptionWebView: WebView,
            store: Store
    ) {
        // The panel starts fully transparent; only onPageFinished below animates it back to 1, so
        // a page that never finishes leaves it hidden.
        detailScrollPanel?.let {
            it.alpha = 0f
        }
        // Reveals the hidden scroll panel once the description has loaded
        detailDescriptionWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                detailScrollPanel?.animate()?.alpha(1f)
            }
        }
        // The decorated HTML is loaded after the client is set, so the finish callback is in place
        // before loading starts.
        detailDescriptionWebView.settings.defaultTextEncodingName = "utf-8"
        detailDescriptionWebView.loadData(WebViewDecorator()
                .removeHorizontalScroll()
                .setTextAlignment("justify")
                .build(store.description))
    }

    open fun handlePromotionsImage(imageView: ImageView, store: Store) {
        // GONE rather than INVISIBLE, so a store without promotions frees the badge's layout
        // space.
        imageView.visibility = if (store.hasPromotions) View.VISIBLE else View.GONE
    }

    open fun handleStoreImage(imageView: ImageView, store: Store) {
        // An empty logo loads nothing, so a recycled view keeps the previous store's image.
        if (store.logo.isNotEmpty()) {
            // DiskCacheStrategy.ALL has Glide cache both the original and the transformed image on
            // disk.
            BaseTreespotApplication.imageManager.load(
                    store.getLogoUrl(),
                    true,
                    imageView,
                    false,
                    RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
        }
    }

    open fun handleStoreName(textView: TextView, store: Store) {
        System.out.println("BINDING NAME!")
        textView.text = store.name
    }

    open fun handleLevel(textView: TextView, store: Store) {
        // The level is shown as its plain number.
        textView.text = store.level.toString()
    }
}
