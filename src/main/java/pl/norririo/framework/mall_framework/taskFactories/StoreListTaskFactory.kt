/*
 * Pairs store-list loading actions with task identifiers. Each companion value holds a lambda that
 * passes its arguments on to an AbstractStoreListFragment load method, along with the Task that
 * names that action. The two category loaders take their Task from ItemListTaskFactory, while
 * loadAll uses the LOAD_ALL task declared in this class.
 */
package pl.norririo.framework.mall_framework.taskFactories

import pl.norririo.framework.core.taskSystem.Task
import pl.norririo.framework.mall_framework.defaultScreenImplementation.store.list.AbstractStoreListFragment
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory

class StoreListTaskFactory {

    /**
     * Each Task is identified by a string that matches its constant's name.
     */
    interface Tasks {
        companion object {
            val LOAD_BY_CATEGORY_ID = Task("LOAD_BY_CATEGORY_ID")
            val LOAD_BY_CATEGORY_IDS = Task("LOAD_BY_CATEGORY_IDS")
            val LOAD_ALL = Task("LOAD_ALL")
        }
    }


    companion object {

        val loadByCategoryIds: Pair<(List<Int>, AbstractStoreListFragment) -> Unit, Task> =
            { categoryIds: List<Int>, fragment: AbstractStoreListFragment -> fragment.loadByCategoryIds(categoryIds) } to ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_IDS
        val loadByCategoryId: Pair<(Int, AbstractStoreListFragment) -> Unit, Task> =
            { categoryId: Int, fragment: AbstractStoreListFragment -> fragment.loadByCategoryId(categoryId) } to ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID
        val loadAll: Pair<(AbstractStoreListFragment) -> Unit, Task> =
            { fragment: AbstractStoreListFragment -> fragment.loadAll() } to Tasks.LOAD_ALL

    }

}
