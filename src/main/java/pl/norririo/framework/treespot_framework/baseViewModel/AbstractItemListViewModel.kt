/*
 * Loads item lists through a relay owned by the repository. Each pushed pair of an ItemSqlBuilder
 * and a clear flag is turned into list states by itemRepository.getList. When a new pair arrives,
 * switchMap drops the loading of the previous pair. The latest state is replayed to every
 * subscriber, and a database change pushes the latest pair again.
 */
package pl.norririo.framework.treespot_framework.baseViewModel

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.view_model.BaseFilterViewModel
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.repository.ItemRepository

/**
 * Base viewModel loading item lists through the repository's builder relay
 */
abstract class AbstractItemListViewModel<T : AbstractSimpleItem>(
	/**
	 * @param Repository with abstract item
	 */
	val itemRepository : ItemRepository<T>
) : BaseFilterViewModel() {

	/**
	 * Lazy, so the chain is built on first access. It connects on first subscription and keeps
	 * that connection in compositeDisposable. Because it is open, subclasses may replace the
	 * chain.
	 */
	open val listEmitter : Observable<out ListScreenModel<T>> by lazy {
		itemRepository.builderRelay.subject
			.subscribeOn(Schedulers.computation())
			.switchMap { pair -> itemRepository.getList(pair.first, pair.second) }
			.replay(1).autoConnect(1) { disposable -> compositeDisposable.add(disposable) }
	}

	override fun onDatabaseChange() {
		super.onDatabaseChange()
		// take(1) reads the relay's current pair and pushes it again, which makes the list reload
		// after the change.
		compositeDisposable.add(itemRepository.builderRelay.subject
			.take(1)
			.subscribe({ pair -> itemRepository.builderRelay.pushToRelay(pair) }, {})
		)
	}

	fun loadItems(sqlBuilder : ItemSqlBuilder, clearBuilder : Boolean = false) : Observable<out ListScreenModel<T>> {
		// The flag travels with the builder as the second element of the pair and is passed to
		// getList.
		itemRepository.builderRelay.pushToRelay(sqlBuilder to clearBuilder)
		return listEmitter
	}


	fun putListScreenModel(listScreenModel : ListScreenModel<out T>) {
		itemRepository.putListScreenModel(listScreenModel)
	}
}
