/*
 * Hosts CategoryDialogListFragment and takes the screen title from the activity-scoped
 * CategoryViewModel.
 */
package pl.norririo.treespot.application_basic.screen.listCategory.dialog

import androidx.lifecycle.ViewModelProviders

import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.application_basic.screen.listCategory.viewModel.CategoryViewModel
import pl.norririo.treespot.application_core.BaseTreespotActivity

class CategoryListActivity : BaseTreespotActivity() {
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(CategoryViewModel::class.java)
    }
    /**
     * Lazy, so the view model is created on the first title access; the fragment obtains this same
     * instance through its activity.
     */
    override val titleProvider by lazy {
        viewModel.titleProvider
    }
    override var dataFragment: AbstractPostFragment = CategoryDialogListFragment()
}
