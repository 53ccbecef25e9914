/*
 * Supplies filter models for place, trip and event lists, and a category tree for a category
 * dialog. loadCategoriesForFilterDialog pushes a query for the top-level categories of one type
 * and returns the repository's shared list stream, which categoryModelEmitter also wraps into list
 * states. loadFilterModels turns that stream into filter models, adds a distance picker for trips,
 * and feeds the result to a replaying subject. A SerialDisposable keeps only the chain of the
 * latest call alive. Filter options and dialog dismissals go to subjects of BaseFilterViewModel,
 * and maximum trip values are read with direct synchronous queries.
 */
package pl.norririo.framework.treespot_framework.baseViewModel

import android.util.Log
import io.reactivex.Observable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import pl.norririo.framework.core_database.extensions.getMaxValue
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.core_treespot_framework.view_model.BaseFilterViewModel
import pl.norririo.framework.treespot_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.converters.ItemCategoryConverter
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.treespot_framework.filterAndSort.FilterModelType
import pl.norririo.framework.treespot_framework.repository.CategoryRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.units_library.time.Minute

open class TreespotFilterViewModel(
	protected val categoryRepository : CategoryRepository = CategoryRepository(ItemCategoryConverter())
) : BaseFilterViewModel() {

	/**
	 * Every chain subscribes this subject directly. Once any chain passes on an error or
	 * completion, the subject is terminated, and later lists no longer reach it.
	 */
	val filterViewModelSubject : Subject<List<FilterModelType>> = BehaviorSubject.create()

	/**
	 * Each list is wrapped as ExpandableItemCategory items inside Loaded, then widened to
	 * ListScreenModel so that onErrorReturn can emit Failure. InProgress comes first, and the
	 * latest state is replayed to new subscribers.
	 */
	val categoryModelEmitter : Observable<out ListScreenModel<ExpandableItemCategory>> =
		categoryRepository.listWithChildCreator
			.subscribeOn(Schedulers.computation())
			.map { categories -> categories.map { category -> ExpandableItemCategory(category) } }
			.map { expandableCategories -> ListScreenModel.Loaded(expandableCategories) }
			.map { model -> model as ListScreenModel<ExpandableItemCategory> }
			.onErrorReturn { error -> ListScreenModel.Failure(error) }
			.startWith(ListScreenModel.InProgress())
			.replay(1).autoConnect(1) { disposable -> compositeDisposable.add(disposable) }

	/** The chain of the latest loadFilterModels call. */
	private val filterModelsChain = SerialDisposable().also { compositeDisposable.add(it) }

	/**
	 * Each call ends the chain of the call before and subscribes the subject to a new chain, which
	 * also passes on that chain's error or completion. For other category types nothing is loaded,
	 * and the subject replays its last list, if it has one.
	 */
	open fun loadFilterModels(type : CategoryType) : Observable<List<FilterModelType>> {
		// Disposing the earlier chain first stops an older, slower load from overwriting the
		// models of this call.
		filterModelsChain.set(null)
		when (type) {
			CategoryType.PLACE -> {
				loadCategoriesForFilterDialog(type)
					.map { list -> listOf<FilterModelType>(FilterModelType.CategoryDialog(list)) }
					.map { list -> linkToPlaceFilterModels(list) }
					.doOnSubscribe { filterModelsChain.set(it) }
					.subscribe(filterViewModelSubject)
			}
			CategoryType.TRIP -> {
				// loadMaxTripLength runs its query inside map, once for each emitted category
				// list, on the thread that emits that list.
				loadCategoriesForFilterDialog(type)
					.map { list -> Pair(list, loadMaxTripLength()) }
					.map { pair ->
						listOf(
							FilterModelType.CategoryDialog(pair.first),
							FilterModelType.TripDistancePicker(pair.second)
						)
					}
					.map { list -> linkToTripFilterModels(list) }
					.doOnSubscribe { filterModelsChain.set(it) }
					.subscribe(filterViewModelSubject)
			}
			CategoryType.EVENT -> {
				loadCategoriesForFilterDialog(type)
					.map { list -> listOf<FilterModelType>(FilterModelType.CategoryDialog(list)) }
					.map { list -> linkToEventFilterModels(list) }
					.doOnSubscribe { filterModelsChain.set(it) }
					.subscribe(filterViewModelSubject)
			}
			else -> Unit
		}
		// Every call returns the same subject, so a subscriber also sees lists produced by later
		// calls.
		return filterViewModelSubject.doOnNext { Log.d("TreespotFilterViewModel", "FILTE VIEW MODEL OBS") }
	}

	/**
	 * The three link hooks let subclasses add or replace models for one category type. By default
	 * they return the list unchanged.
	 */
	open fun linkToPlaceFilterModels(list : List<FilterModelType>) : List<FilterModelType> = list

	open fun linkToTripFilterModels(list : List<FilterModelType>) : List<FilterModelType> = list

	open fun linkToEventFilterModels(list : List<FilterModelType>) : List<FilterModelType> = list

	fun loadCategoriesForFilterDialog(type : CategoryType) : Observable<List<ItemCategoryWithChilds>> {
		// Only categories whose parent id is null and whose type matches are selected. The
		// returned stream is the repository's shared one, which categoryModelEmitter also uses.
		categoryRepository.categoryWithChildRelay.pushToRelay(
			CategorySqlBuilder().withName().withParentId().withType()
				.filterByParentId { isNull() }
				.filterByType { equal(type) }
		)
		return categoryRepository.listWithChildCreator
	}

	fun publishNewFilterOptions(filterOptions : FilterOption?) {
		// A null option is ignored. Any other option is sent as a one-element list.
		filterOptions?.let { filterSubject.onNext(listOf(it)) }
	}

	fun publishOnCategoryDialogDismissedCall() {
		dismissedDialogSubject.onNext(true)
	}

	/**
	 * When simpleLoad returns null, the length is 0. Otherwise use closes the result after the
	 * value is read.
	 */
	fun loadMaxTripLength() : Int {
		return categoryRepository.loader.simpleLoad(
			ItemSqlBuilder().withMaxTripDistance().buildSql()
		)
			?.use {
				// The maximum is read from the first row of the result.
				it.moveToFirst()
				it.getMaxValue()
			} ?: 0
	}

	fun loadMaxTripDuration() : Minute {
		return categoryRepository.loader.simpleLoad(
			ItemSqlBuilder().withMaxTripDuration().buildSql()
		)
			?.use {
				it.moveToFirst()
				// The maximum is converted to Long to build a Minute. When simpleLoad returns
				// null, the result is Minute(0).
				Minute(it.getMaxValue().toLong())
			} ?: Minute(0L)
	}

}
