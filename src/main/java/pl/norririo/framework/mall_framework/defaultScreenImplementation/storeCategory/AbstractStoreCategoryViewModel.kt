/*
 * Turns the repository's store-category query results into one shared stream of list states: each
 * result becomes Loaded, the stream opens with InProgress, and an error ends it with one Failure.
 * Loading pushes a query builder into the creator, and a database change pushes again the builder
 * the creator's subject emits first.
 */
package pl.norririo.framework.mall_framework.defaultScreenImplementation.storeCategory

import io.reactivex.Observable
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.view_model.TitledViewModel
import pl.norririo.framework.mall_framework.entity.StoreCategory
import pl.norririo.framework.mall_framework.repository.StoreCategoryRepository
import pl.norririo.framework.treespot_database.sqlBuilder.mall.StoreCategorySqlBuilder

abstract class AbstractStoreCategoryViewModel(
    private val repository: StoreCategoryRepository = StoreCategoryRepository()
) : TitledViewModel() {

    // Replays the latest state; the upstream connection is kept in the view model's disposables
    val storeCategoryListEmitter: Observable<out ListScreenModel<StoreCategory>> = repository.storeCategoryListCreator.observable
        .map<ListScreenModel<StoreCategory>> { ListScreenModel.Loaded(it) }
        .startWith(ListScreenModel.InProgress())
        .onErrorReturn { ListScreenModel.Failure(it) }
        .replay(1)
        .autoConnect(1) { compositeDisposable.add(it) }

    /**
     * Callers receive the same shared stream each time, so a new builder's result reaches every
     * existing subscriber as well.
     */
    fun loadStoreCategories(sqlBuilder: StoreCategorySqlBuilder): Observable<out ListScreenModel<StoreCategory>> {
        repository.storeCategoryListCreator.pushToRelay(sqlBuilder)
        return storeCategoryListEmitter
    }

    override fun onDatabaseChange() {
        super.onDatabaseChange()
        // Re-run the last query so the list reflects the changed database
        compositeDisposable.add(repository.storeCategoryListCreator.subject.take(1).subscribe(
            {
                // Pushing the same builder makes the creator run that query again, and its fresh
                // Loaded state flows through storeCategoryListEmitter.
                repository.storeCategoryListCreator.pushToRelay(it)
            },
            { it.printStackTrace() }
        ))
    }
}
