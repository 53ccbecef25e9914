/*
 * Shows a category list by supplying a CategoryLegacyListFragment as the data fragment and a title
 * from CategoryViewModel's titleProvider relay.
 */
package pl.norririo.treespot.application_basic.screen.listCategory.legacy

import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.application_basic.screen.listCategory.viewModel.CategoryViewModel
import pl.norririo.treespot.application_basic.screen.place.viewModel.ItemListViewModel
import pl.norririo.treespot.application_core.BaseTreespotActivity

class CategoryLegacyListActivity : BaseTreespotActivity() {

    /**
     * Both view models are scoped to this activity, so fragments that request them with the
     * activity as owner share these instances.
     */
    private val viewModel: CategoryViewModel by lazy {
        ViewModelProviders.of(this).get(CategoryViewModel::class.java)
    }

    private val itemViewModel: ItemListViewModel by lazy {
        ViewModelProviders.of(this).get(ItemListViewModel::class.java)
    }

    /**
     * The first read of the title creates CategoryViewModel through the lazy delegate.
     */
    override val titleProvider: RxRelay<String> by lazy { viewModel.titleProvider }


    /**
     * A new fragment instance is created with each instance of this activity.
     */
    override var dataFragment : AbstractPostFragment = CategoryLegacyListFragment()

}
