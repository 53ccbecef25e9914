/*
 * Backs the event detail screen: the view model is fetched from this activity's store, which
 * exposes its title relay as the screen title, and EventDetailFragment serves as the data
 * fragment.
 */
package pl.norririo.treespot.application_basic.screen.event.detail

import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.treespot_framework.entities.Item
import pl.norririo.treespot.application_core.BaseTreespotActivity

class EventDetailActivity : BaseTreespotActivity() {

    /**
     * Scoped to this activity, so EventDetailFragment, which asks the activity's store for the
     * same class, gets this same instance.
     */
    private val viewModel: AbstractItemDetailViewModel<Item> by lazy {
        ViewModelProviders.of(this).get(EventDetailViewModel::class.java)
    }
    override val titleProvider: RxRelay<String> by lazy {
        viewModel.titleProvider
    }

    override var dataFragment: AbstractPostFragment = EventDetailFragment()
}
