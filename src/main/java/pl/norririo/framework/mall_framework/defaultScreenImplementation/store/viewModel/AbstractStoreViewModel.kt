/*
 * Turns store queries into screen-state streams. loadStores and loadStore push a builder into a
 * repository creator. The list stream wraps each result as Loaded and merges in lists from
 * putCustomStores. The single-store stream first fetches each store's open times. Both streams
 * start with an in-progress state and turn an error into a failure state, which ends the stream.
 * onDatabaseChange replays the last queries.
 */
package pl.norririo.framework.mall_framework.defaultScreenImplementation.store.viewModel

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.view_model.TitledViewModel
import pl.norririo.framework.mall_framework.entity.Store
import pl.norririo.framework.mall_framework.repository.StoreRepository
import pl.norririo.framework.treespot_database.sqlBuilder.mall.StoreOpenTimeSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.mall.StoreSqlBuilder
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.library.state.ResponseModel

abstract class AbstractStoreViewModel(val repository: StoreRepository = StoreRepository()) :
    TitledViewModel() {

    private val storeSubject: BehaviorSubject<ListScreenModel<Store>> = BehaviorSubject.create()

    /**
     * replay(1).autoConnect(1) subscribes upstream once, on the first subscriber. Later
     * subscribers immediately get the latest state. The connection is added to
     * compositeDisposable, so it is cleared with the view model.
     */
    val storeListModelEmitter: Observable<out ListScreenModel<Store>> =
        repository.storeListCreator.observable
            .map<ListScreenModel<Store>> { ListScreenModel.Loaded(it) }
            .mergeWith(storeSubject)
            .startWith(ListScreenModel.InProgress())
            .onErrorReturn { ListScreenModel.Failure(it) }
            .replay(1)
            .autoConnect(1) { compositeDisposable.add(it) }

    val storeModelEmitter: Observable<out ResponseModel<Store>> =
        repository.storeCreator.observable
            .flatMapSingle { store ->
                repository.getAndConvertItem(getOpenTimeSql(store.id), store)
            }
            .map<ResponseModel<Store>> { ResponseModel.Success(it) }
            .startWith(ResponseModel.InProgress())
            .onErrorReturn { ResponseModel.Error(it) }
            .replay(1)
            .autoConnect(1) { compositeDisposable.add(it) }

    /**
     * Only Loaded lists pass through; InProgress and Failure states are dropped.
     */
    val storeListEmitter: Observable<List<Store>> =
        storeListModelEmitter.flatMap { model ->
            if (model is ListScreenModel.Loaded) Observable.just(model.data) else Observable.empty()
        }
    val storeEmitter: Observable<Store> = storeModelEmitter.flatMap { model ->
        if (model is ResponseModel.Success) Observable.just(model.item) else Observable.empty()
    }

    private fun getOpenTimeSql(id: Int): RawSql =
        StoreOpenTimeSqlBuilder().prepareOpenTime(id).buildSql()

    /**
     * Returns the shared emitter; the push only adds a new query. Because the emitter replays,
     * subscribing after this call still yields the result.
     */
    fun loadStores(sqlBuilder: StoreSqlBuilder) = storeListModelEmitter.also {
        repository.storeListCreator.pushToRelay(sqlBuilder)
    }

    fun loadStore(id: Int, sqlBuilder: StoreSqlBuilder = StoreSqlBuilder().withAll()) =
        storeModelEmitter.also {
            // This mutates the builder passed in. The default is a fresh builder on every call,
            // but a caller's builder keeps the id filter afterwards.
            sqlBuilder.filterById { eq(id) }
            repository.storeCreator.pushToRelay(sqlBuilder)
        }

    fun putCustomStores(list: ListScreenModel<Store>) {
        // These lists reach the same list stream as repository results, so the screen shows
        // whichever arrived last.
        storeSubject.onNext(list)
    }

    // Re-push the last queries so both emitters reload after the database changed
    override fun onDatabaseChange() {
        super.onDatabaseChange()
        // take(1) re-pushes a single value and then ends the subscription. Errors are only
        // printed.
        compositeDisposable.add(
            repository.storeListCreator.subject.take(1)
                .subscribe({ repository.storeListCreator.pushToRelay(it) }, { it.printStackTrace() })
        )
        compositeDisposable.add(
            repository.storeCreator.subject.take(1)
                .subscribe({ repository.storeCreator.pushToRelay(it) }, { it.printStackTrace() })
        )
    }
}
