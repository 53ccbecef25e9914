package pl.norririo.framework.treespot_framework.repository

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/**
 * Items of the content database as T.
 */
class ItemRepository<T : AbstractSimpleItem>(converter: Converter<T>) : Repository<T>(converter, TreespotDatabaseManager) {

    val mainRepository = MainRepository

    private val screenModelSubject = PublishSubject.create<ListScreenModel<T>>()

    /**
     * Each pushed builder (with its clear flag) is queried; the observable emits the items.
     */
    val builderRelay = BiRxRelay<Pair<ItemSqlBuilder, Boolean>, List<T>> { requests ->
        requests.switchMapSingle { getAndConvertItems(it.first.buildSql()) }
    }

    /**
     * The builder's items as a list model, InProgress first when [clear] (the shown list is
     * cleared while loading); models put with [putListScreenModel] come in between.
     */
    fun getList(builder: ItemSqlBuilder, clear: Boolean): Observable<ListScreenModel<T>> =
            loadItems(builder)
                    .map<ListScreenModel<T>> { ListScreenModel.Loaded(it) }
                    .onErrorReturn { ListScreenModel.Failure(it) }
                    .let { if (clear) it.startWith(ListScreenModel.InProgress()) else it }
                    .mergeWith(screenModelSubject)

    @Suppress("UNCHECKED_CAST")
    fun putListScreenModel(listScreenModel: ListScreenModel<out T>) = screenModelSubject.onNext(listScreenModel as ListScreenModel<T>)

    fun loadItems(builder: ItemSqlBuilder): Observable<List<T>> = getAndConvertItems(builder.buildSql()).toObservable()

    /**
     * The items of the query; trips get the router's segments they run on (with GPX routing the
     * segment with the trip's id), once there is a router.
     */
    fun loadTrips(statement: String, params: Array<String>): List<T> =
            simpleGetAndConvertItems(RawSql(statement, params.toList())).onEach { item ->
                if (item is SimpleTrip) BaseTreespotApplication.controlledRouter.post { router ->
                    item.router = listOfNotNull(router.segmentMap[item.id])
                }
            }
}
