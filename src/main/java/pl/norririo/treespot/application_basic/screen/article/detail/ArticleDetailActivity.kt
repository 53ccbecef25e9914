/*
 * Supplies ArticleDetailFragment as the data fragment and the article view model's titleProvider
 * as the title source for the base activity.
 */
package pl.norririo.treespot.application_basic.screen.article.detail

import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.application_core.BaseTreespotActivity

class ArticleDetailActivity : BaseTreespotActivity() {

    private val viewModel : ArticleDetailViewModel by lazy {
        // Scoped to this activity, so the fragment, asking its activity for the same class, gets
        // this instance.
        ViewModelProviders.of(this)[ArticleDetailViewModel::class.java]
    }

    override val titleProvider: RxRelay<String> by lazy { viewModel.titleProvider }

    override var dataFragment: AbstractPostFragment = ArticleDetailFragment()

}
