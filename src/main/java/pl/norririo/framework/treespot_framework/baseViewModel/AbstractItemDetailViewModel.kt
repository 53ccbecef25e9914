/*
 * Loads one item for a detail screen and reports progress, success or error. A query pushed into a
 * subject is run through the repository, and the item is joined with its multimedia and categories
 * using zipWith. The item's name is then published as the title and the result is wrapped in a
 * ResponseModel state. The emitter starts with InProgress, replays its latest state and connects
 * on first subscription, keeping that connection in compositeDisposable. Every loadItem overload
 * feeds the same subject and returns the same emitter, and a database change sends the last query
 * again.
 */
package pl.norririo.framework.treespot_framework.baseViewModel

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.zipWith
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.view_model.TitledViewModel
import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractItem
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder
import pl.norririo.library.state.ResponseModel

/**
 * Abstract viewModel of detail view
 */
abstract class AbstractItemDetailViewModel<T : AbstractItem>(
	val itemRepository : ItemRepository<T>
) : TitledViewModel() {
	/**
	 * As a BehaviorSubject it keeps the last query, so the emitter still gets a query pushed
	 * before its first subscription, and onDatabaseChange can read the query back with take(1).
	 */
	private val itemSubject : Subject<RawSql> = BehaviorSubject.create()

	/**
	 * Create emitter
	 */
	val itemEmitter : Observable<out ResponseModel<T>> = itemSubject
		.subscribeOn(Schedulers.computation())
		.flatMapSingle { rawSql -> itemRepository.getAndConvertItem(rawSql) }
		.flatMap { item ->
			loadMultimedias(item.id).zipWith(loadCategories(item.id)).flatMapObservable { (multimedias, categories) ->
				item.multimediaList = multimedias
				// The item is changed in place, so subscribers receive the same instance with both
				// lists filled in.
				item.categories = categories
				Observable.just(item)
			}
		}
		.doOnNext { item -> publishTitle(item.name) }
		.map<ResponseModel<T>> { item -> ResponseModel.Success(item) }
		.startWith(ResponseModel.InProgress())
		.onErrorReturn { error -> ResponseModel.Error(error) }
		.replay(1).autoConnect(1) { disposable -> compositeDisposable.add(disposable) }

	/**
	 * Reloads the item when the database changes.
	 */
	override fun onDatabaseChange() {
		super.onDatabaseChange()
		// take(1) reads the current query and ends its subscription. If no query has been sent
		// yet, it waits, and the first query that arrives is then pushed a second time.
		itemSubject.take(1)
			.subscribe({ rawSql -> itemSubject.onNext(rawSql) }, {})
			.addTo(compositeDisposable)
	}

	fun loadItem(rawSql : RawSql) : Observable<out ResponseModel<T>> {
		// The subject keeps the query, so pushing it before the caller subscribes does not lose
		// it.
		itemSubject.onNext(rawSql)
		return itemEmitter
	}

	/**
	 * Creates select sql and load it to item repository
	 */
	fun loadItem(sqlBuilder : SqlBuilder) : Observable<out ResponseModel<T>> {
		// The query is pushed only when buildSqlAsync calls back, and the returned emitter shows
		// InProgress until then.
		sqlBuilder.buildSqlAsync { rawSql -> itemSubject.onNext(rawSql) }
		return itemEmitter
	}

	/**
	 * Creates select sql and load it to item repository
	 */
	fun loadItem(itemId : Int) : Observable<out ResponseModel<T>> = loadItem(createSqlById(itemId))

	/**
	 * Emits multimedia list
	 */
	fun loadMultimedias(itemId : Int) : Single<List<Multimedia>> {
		// The query comes from the subclass's multimediaSqlBuilder, limited to rows for this item
		// id.
		return itemRepository.mainRepository.multimediaRepository.getAndConvertItems(
			multimediaSqlBuilder
				.withType()
				.filterByItemId { equal(itemId) }
				.buildSql(false)
		)
	}

	fun loadCategories(itemId : Int) : Single<List<ItemCategory>> {
		return itemRepository.mainRepository.categoryRepository.loadByItemId(itemId)
	}

	/**
	 * Create select query from item id
	 */
	open fun createSqlById(itemId : Int) : RawSql {
		// Open so subclasses can select different columns or conditions for the same id.
		return ItemSqlBuilder().withAllForItem().filterById { equal(itemId) }.buildSql()
	}

	/**
	 * Return multimedia sql builder.
	 */
	abstract val multimediaSqlBuilder : MultimediaSqlBuilder

	override fun onCleared() {
		// Completing the subject ends the item chain before the base class runs its own cleanup.
		itemSubject.onComplete()
		super.onCleared()
	}
}
