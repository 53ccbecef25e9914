/*
 * Holds the Task names for item list screens and, in the companion, ready pairs of a lambda that
 * loads an AbstractSimpleItemListFragment's list with the Task that names it.
 */
package pl.norririo.framework.treespot_framework.taskFactories

import pl.norririo.framework.core.taskSystem.Task
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractSimpleItemListFragment

/**
 * Each pair couples what a list screen does with the task it is started with (putTask) that asks
 * for it.
 */
class ItemListTaskFactory {

    interface Tasks {
        companion object {
            val LOAD_BY_CATEGORY_TYPE = Task("LOAD_BY_CATEGORY_TYPE")
            val LOAD_BY_CATEGORY_ID = Task("LOAD_BY_CATEGORY_ID")
            val LOAD_BY_CATEGORY_IDS = Task("LOAD_BY_CATEGORY_IDS")
        }
    }

    companion object {
        /**
         * Given a CategoryType, the lambda makes the fragment load its list by that type, and the
         * second element is the task naming this action.
         */
        val loadByCategoryType: Pair<(CategoryType, AbstractSimpleItemListFragment<*>) -> Unit, Task> =
            { type: CategoryType, fragment: AbstractSimpleItemListFragment<*> -> fragment.loadByCategoryType(type) } to Tasks.LOAD_BY_CATEGORY_TYPE
        /**
         * Same shape as above, for a single category id.
         */
        val loadByCategoryId: Pair<(Int, AbstractSimpleItemListFragment<*>) -> Unit, Task> =
            { categoryId: Int, fragment: AbstractSimpleItemListFragment<*> -> fragment.loadByCategoryId(categoryId) } to Tasks.LOAD_BY_CATEGORY_ID
    }
}
