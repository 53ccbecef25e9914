/*
 * Shows a category trip list by supplying a CategoryTripDialogListFragment as the data fragment
 * and a title from CategoryViewModel's titleProvider relay.
 */
package pl.norririo.treespot.application_basic.screen.listCategory.dialog

import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.application_basic.screen.listCategory.viewModel.CategoryViewModel
import pl.norririo.treespot.application_core.BaseTreespotActivity

class CategoryTripListActivity : BaseTreespotActivity() {

    /**
     * Scoped to this activity, so a fragment that asks for CategoryViewModel with this activity as
     * owner gets the same instance.
     */
    private val viewModel: CategoryViewModel by lazy {
        ViewModelProviders.of(this).get(CategoryViewModel::class.java)
    }

    /**
     * Reading the title for the first time also creates the view model through the lazy delegate
     * above.
     */
    override val titleProvider: RxRelay<String> by lazy { viewModel.titleProvider }

    override var dataFragment : AbstractPostFragment  = CategoryTripDialogListFragment()
}
