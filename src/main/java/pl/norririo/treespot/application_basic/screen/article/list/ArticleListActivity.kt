/*
 * Supplies the article list screen's layout and list fragment, and creates the view model that the
 * fragment also looks up.
 */
package pl.norririo.treespot.application_basic.screen.article.list

import androidx.lifecycle.ViewModelProviders

import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.base.BaseTreespotListActivity

class ArticleListActivity : BaseTreespotListActivity() {

    override val layoutId = R.layout.activity_article_list

    override var dataFragment: AbstractPostFragment = ArticleListFragment()

    /**
     * Scoped to this activity, so the fragment's lookup returns this same instance.
     */
    override val viewModel by lazy { ViewModelProviders.of(this).get(ArticleListViewModel::class.java) }
}
