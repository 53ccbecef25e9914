/*
 * Serves article lists and single articles to screens as shared RxJava streams of loading states.
 * The load calls push an ArticleSqlBuilder into the repository's creators. Each creator's
 * observable feeds an emitter that starts with InProgress, wraps results as Loaded or Success and
 * maps errors to Failure. Each emitter connects on its first subscriber and replays its latest
 * state. putCustomArticles feeds list states into the same stream.
 */
package pl.norririo.framework.mall_framework.defaultScreenImplementation.article

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.view_model.TitledViewModel
import pl.norririo.framework.mall_framework.entity.Article
import pl.norririo.framework.mall_framework.repository.ArticleRepository
import pl.norririo.framework.treespot_database.sqlBuilder.mall.ArticleSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.state.ResponseModel

abstract class AbstractArticleViewModel(
    val repository: ArticleRepository = ArticleRepository()
) : TitledViewModel() {
    /**
     * Declared before articleListModelEmitter because that initializer merges it in, and property
     * initializers run in declaration order.
     */
    private val articleSubject = BehaviorSubject.create<ListScreenModel<Article>>()

    /**
     * onErrorReturn turns an error into one Failure item and then ends the stream; replay(1) gives
     * late subscribers the last state, and the connection is kept in compositeDisposable.
     */
    val articleListModelEmitter = repository.articleListCreator.observable
        .map { ListScreenModel.Loaded(it) as ListScreenModel<Article> }
        .mergeWith(articleSubject)
        .startWith(ListScreenModel.InProgress())
        .onErrorReturn { ListScreenModel.Failure(it) }
        .replay(1).autoConnect(1) { compositeDisposable.add(it) }

    val articleModelEmitter = repository.articleCreator.observable
        .map { ResponseModel.Success(it) as ResponseModel<Article> }
        .startWith(ResponseModel.InProgress())
        .onErrorReturn { ResponseModel.Failure(it) }
        .replay(1).autoConnect(1) { compositeDisposable.add(it) }

    open fun loadArticles(sqlBuilder: ArticleSqlBuilder):
            Observable<out ListScreenModel<Article>> {
        // Returns the shared emitter rather than a new stream, so callers first see whatever state
        // it currently replays.
        repository.articleListCreator.pushToRelay(sqlBuilder)
        return articleListModelEmitter
    }

    open fun loadArticle(
        id: Int,
        sqlBuilder: ArticleSqlBuilder = ArticleSqlBuilder().withAll()
    ): Observable<out ResponseModel<Article>> {
        // Adds the id filter to the passed builder object itself, including a builder the caller
        // supplies.
        sqlBuilder.filterById { FilterOption.EQ(it, id) }
        repository.articleCreator.pushToRelay(sqlBuilder)
        return articleModelEmitter
    }

    open fun putCustomArticles(list: ListScreenModel<Article>) {
        articleSubject.onNext(list)
    }

    val articleListEmitter: Observable<List<Article>> = articleListModelEmitter
        .flatMap { listModel ->
            if (listModel is ListScreenModel.Loaded) {
                // InProgress and Failure states are dropped, so this emits only loaded data.
                Observable.just(listModel.data)
            } else Observable.empty()
        }

    val articleEmitter: Observable<Article> = articleModelEmitter
        .flatMap { listModel ->
            if (listModel is ResponseModel.Success) {
                Observable.just(listModel.data)
            } else Observable.empty()
        }

    override fun onDatabaseChange() {
        super.onDatabaseChange()
        // take(1) pushes one value from each creator's subject back to that creator; errors are
        // ignored.
        compositeDisposable.add(repository.articleListCreator.subject.take(1)
            .subscribe({
                repository.articleListCreator.pushToRelay(it)
            }, {
                // ignore
            }))
        compositeDisposable.add(repository.articleCreator.subject.take(1)
            .subscribe({
                repository.articleCreator.pushToRelay(it)
            }, {
                // ignore
            }))
    }
}
