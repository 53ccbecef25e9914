/*
 * Re-filters a collection each time the view model's name filter text changes. Each emitted filter
 * string is passed to collectionFilterer under filterTag, which keeps only the items that
 * namePredicate accepts. The filtered list is then handed to onFinished. Callers must hold on to
 * the returned Disposable and dispose it to stop the updates.
 */
package pl.norririo.framework.core_treespot_framework.list

import io.reactivex.disposables.Disposable
import pl.norririo.framework.core_database.filterer.Filterer
import pl.norririo.framework.core_treespot_framework.entities.NameItem
import pl.norririo.framework.core_treespot_framework.filterAndSort.SearchComparator
import pl.norririo.framework.core_treespot_framework.view_model.BaseFilterViewModel
import pl.norririo.treespot.extensions_rx.subscribeOrThrow

class NameFilterer<T : NameItem>(private val viewModel: BaseFilterViewModel,
                              private val collectionFilterer: Filterer.OnCollection<T>
) {

    /**
     * By default the predicate uses SearchComparator to compare the filter text with the item's
     * name. It receives a NameItem, not T.
     */
    fun prepareNameCollectionFiltering(filterTag: String,
                                       onFinished: (List<T>) -> Unit,
                                       namePredicate: (String, NameItem) -> Boolean = { name, item ->
                                           SearchComparator.compare(name, item.name)
                                       }): Disposable {

        return viewModel.nameFilterRelay
                .observable
                .map { nameFilter ->
                    // keep only items whose name matches the current filter text
                    collectionFilterer.filter(filterTag) { namePredicate(nameFilter, it) }
                }
                .subscribeOrThrow(onFinished)
    }
}
