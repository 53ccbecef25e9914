/*
 * Sets up the item detail screen: it hosts ItemDetailFragment as its data fragment, takes its
 * title relay from an ItemDetailViewModel scoped to this activity, and hides the toolbar on the
 * inherited inflater.
 */
package pl.norririo.treespot.application_basic.screen.place.detail

import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.treespot.application_basic.screen.place.viewModel.ItemDetailViewModel
import pl.norririo.treespot.application_core.BaseTreespotActivity

class ItemDetailActivity : BaseTreespotActivity() {

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(ItemDetailViewModel::class.java)
    }

    /**
     * Lazy, so reading the title creates the view model on first use and hands back that view
     * model's own relay.
     */
    override val titleProvider: RxRelay<String> by lazy {
        viewModel.titleProvider
    }

    override var dataFragment: AbstractPostFragment = ItemDetailFragment()

    // This screen draws without the toolbar of the base inflater
    override val inflater: CoreInflater by lazy {
        // The apply block changes the base inflater object itself and returns it.
        super.inflater.apply {
            hasToolbar = false
        }
    }

}
