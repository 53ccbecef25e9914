/*
 * Hosts a fragment-based screen, WebViewBaseFragment by default, and takes its title from the
 * launching intent's extras through a relay that subclasses inherit.
 */
package pl.norririo.treespot.application_basic.screen.general

import android.os.Bundle

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.webViewScreen.WebViewBaseFragment
import pl.norririo.library.android_utils_library.getTitle
import pl.norririo.treespot.application_core.BaseTreespotActivity

open class WebViewActivity : BaseTreespotActivity() {
    override val titleProvider: RxRelay<String> = RxRelay()

    override var dataFragment: AbstractPostFragment = WebViewBaseFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.extras?.let {
            val title = it.getTitle()
            if (title.isNotEmpty()) {
                titleProvider.pushToRelay(title)
            }
        }
        // The title is pushed before super.onCreate, so it is already in the relay when the base
        // setup runs; an empty title is skipped.
        super.onCreate(savedInstanceState)
    }
}
