/*
 * Counts new event items once the task service is not running a database task, and publishes the
 * count through newItemsData. loadItems observes service states and triggers checkNewItems.
 * checkNewItems queries all event items, hands their ids to NewItemsPreferences and posts the
 * returned count. databaseChecked limits this to one check per stretch of idle or non-database
 * working states.
 */
package pl.norririo.treespot.luzyce_bory.intro

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import kotlinx.coroutines.launch
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core.taskSystem.TaskServiceObserver
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core_treespot_framework.intro.NewItemsPreferences
import pl.norririo.framework.core_treespot_framework.intro.TreespotItemType
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.converters.SimpleItemConverter
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.library.mvvm.architecture.viewModel.CoroutineViewModel
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

class IntroViewModel(
    internal val taskServiceObserver: TaskServiceObserver,
    private val newItemsPreferences: NewItemsPreferences
) : CoroutineViewModel() {

    override fun doStart() {}

    fun loadItems() {
        // Clearing the flag makes the first qualifying state after each call run a fresh check.
        databaseChecked = false
        launch(DispatcherProvider.IO) {
            taskServiceObserver.observeService { taskServiceState ->
                when {
                    taskServiceState is TaskServiceState.WORKING -> {
                        // While a database task runs, the check is deferred. If one starts after a
                        // check, the flag is cleared so the next idle or non-database state checks
                        // again.
                        if (!TaskServiceObserver.checkIfServiceHasDatabaseTask(taskServiceState)) {
                            if (databaseChecked.not()) {
                                checkNewItems()
                                databaseChecked = true

                            }
                        } else if (databaseChecked) {
                            databaseChecked = false
                        }
                    }
                    taskServiceState == TaskServiceState.IDLE -> {
                        if (databaseChecked.not()) {
                            checkNewItems()
                            databaseChecked = true
                        }
                    }
                    // Errors neither run a check nor change the flag.
                    taskServiceState is TaskServiceState.ERROR -> {
                    }
                }
            }
        }
    }

    /**
     * Set true as soon as a check is launched, not when it completes.
     */
    private var databaseChecked = false

    internal fun checkNewItems() {
        launch(DispatcherProvider.IO) {
            val events = checkNewEvents()
            // postValue is needed because this runs on the IO dispatcher rather than the main
            // thread.
            mutableViewStateData.postValue(TreespotItemType.EVENT to events)
        }
    }

    private fun checkNewEvents(): Int {
        val rawSql = ItemSqlBuilder()
            .filterByType { FilterOption.EQ(it, CategoryType.EVENT) }
            .buildSql()
        val events = ItemRepository(SimpleItemConverter())
            .simpleGetAndConvertItems(rawSql)
            .map { it.id }
        return newItemsPreferences.loadNewItems(
            TreespotItemType.EVENT,
            events
        )
    }

    /**
     * Exposed read-only as newItemsData. Observers receive pairs such as (EVENT, 3) when
     * loadNewItems returns 3.
     */
    private val mutableViewStateData = MediatorLiveData<Pair<TreespotItemType, Int>>()
    val newItemsData: LiveData<Pair<TreespotItemType, Int>> = mutableViewStateData
}
