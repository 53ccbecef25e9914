package pl.norririo.framework.core_treespot_framework.view_model

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

/**
 * A screen's view model: the title its toolbar shows, and subscriptions that end with it. Each
 * content database that replaces the current one calls [onDatabaseChange].
 */
abstract class TitledViewModel : ViewModel() {

    val compositeDisposable = CompositeDisposable()

    val titleProvider = RxRelay<String>()

    init {
        // The database in use when the view model is made is no change, so the replayed one is
        // skipped.
        compositeDisposable.add(BaseTreespotApplication.manager.currentDatabase.dataReady
            .skip(1)
            .subscribe({ onDatabaseChange() }, {}))
    }

    fun publishTitle(title: String) = titleProvider.pushToRelay(title)

    /**
     * Loads the screen's data again from the new database.
     */
    open fun onDatabaseChange() {}

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }
}
