/*
 * Loads the URL from its arguments into the layout's WebView once the view is created.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.webViewScreen

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.treespot_framework.R
import pl.norririo.library.android_utils_library.getURL

/**
 * A web page, the URL of the arguments (putURL); its links open in the same view.
 */
open class WebViewBaseFragment : ArgumentProcessorFragment() {

    /**
     * This layout must hold a WebView with the id web_view, or the setup below throws.
     */
    override val layoutId: Int = R.layout.fragment_web_view

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<WebView>(R.id.web_view).apply {
            // A plain WebViewClient makes the WebView load tapped links itself instead of passing
            // them to another app.
            webViewClient = WebViewClient()
            loadUrl(arguments?.getURL() ?: "")
        }
    }
}
