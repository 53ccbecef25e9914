/*
 * A list screen of the mall's articles built on AbstractBasicListFragment. Subclasses supply the
 * view model and the detail activity. This class supplies the default query, hands every query it
 * is asked to load to the view model, and reads the resulting list models from the view model's
 * emitter. A click opens the detail activity.
 */
package pl.norririo.framework.mall_framework.defaultScreenImplementation.article.list

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.Observable
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_treespot_framework.list.AbstractBasicListFragment
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.mall_framework.defaultScreenImplementation.article.AbstractArticleViewModel
import pl.norririo.framework.mall_framework.entity.Article
import pl.norririo.framework.treespot_database.sqlBuilder.mall.ArticleSqlBuilder
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.library.android_utils_library.putTitle

/**
 * The mall's articles, the latest first; a click opens [articleDetailActivityClass] with the
 * article's id and title. The tasks of ArticleListTaskFactory load it.
 */
abstract class AbstractArticleListFragment : AbstractBasicListFragment<Article, ArticleSqlBuilder>() {

    abstract val viewModel: AbstractArticleViewModel
    abstract val articleDetailActivityClass: Class<out AppCompatActivity>

    override val layoutId: Int
        get() = R.layout.base_fragment_list

    /**
     * Selects every article column with its translation in the current language, ordered by
     * date_publish descending.
     */
    override val defaultSqlBuilder: ArticleSqlBuilder = ArticleSqlBuilder().withAll().sortByDatePublish { descending() }

    /**
     * lazy postpones reading the abstract viewModel until first use, since a subclass's override
     * is not yet set while this base class initialises.
     */
    override val listEmitter: Observable<out ListScreenModel<Article>> by lazy { viewModel.articleListModelEmitter }

    override fun onEntityClicked(entity: Article) {
        // The detail screen gets the clicked article's id and title in one Bundle.
        context.startWithBundle(Bundle().putItemId(entity.id).putTitle(entity.title), articleDetailActivityClass)
    }

    override fun loadEntities(sqlBuilder: ArticleSqlBuilder) {
        // The builder passed in may carry filters beyond the default one, and it goes to the view
        // model unchanged.
        viewModel.loadArticles(sqlBuilder)
    }
}
