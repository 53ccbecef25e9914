package pl.norririo.framework.core_treespot_framework.view_model

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionSortOption
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * What a list screen's filter panel hands its list: the filters and sorts picked, the text its
 * names must match, and whether the list is still working on them.
 */
abstract class BaseFilterViewModel : TitledViewModel() {

    /** The filters submitted last; a new list replaces the filters on the same columns. */
    val filterSubject: Subject<List<FilterOption>> = BehaviorSubject.create()

    val dismissedDialogSubject: Subject<Boolean> = PublishSubject.create()

    /** The sorts picked, the first one deciding. */
    val pickedCollectionSortSubject: Subject<List<CollectionSortOption>> = BehaviorSubject.create()

    /** The sorts the list offers; the panel shows them. */
    var possibleCollectionSort: List<CollectionSortOption> = emptyList()

    /** True from a submit until the list has applied it. */
    val processingState: Subject<Boolean> = BehaviorSubject.createDefault(false)

    val processingStateEmitter: Observable<Boolean> = processingState.distinctUntilChanged()

    val nameFilterRelay = RxRelay("")
}
