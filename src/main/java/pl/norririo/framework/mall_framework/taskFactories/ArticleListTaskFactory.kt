/*
 * Bundles article-list loading actions. Each one pairs a lambda that calls the fragment's
 * loadList, with or without a category filter, with the task identifier for that action.
 */
package pl.norririo.framework.mall_framework.taskFactories

import pl.norririo.framework.core.taskSystem.Task
import pl.norririo.framework.mall_framework.defaultScreenImplementation.article.list.AbstractArticleListFragment
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

class ArticleListTaskFactory {
    interface Tasks {
        companion object {
            val LOAD_BY_CATEGORY_ID = "LOAD_BY_CATEGORY_ID"
            val LOAD_BY_CATEGORY_IDS = "LOAD_BY_CATEGORY_IDS"
            val LOAD_ALL = "LOAD_ALL"
        }
    }

    /**
     * Each entry pairs a loader lambda taking the fragment with a task key; the category keys come
     * from the shared item task factory.
     */
    companion object {
        /**
         * FilterOption.IN matches any id in the list. The inner it is the value that
         * filterByCategoryId passes, not the one that loadList passes.
         */
        val loadByCategoryIds = { ids: List<Int>, fragment: AbstractArticleListFragment -> fragment.loadList { it.filterByCategoryId { FilterOption.IN(it, ids) } } } to ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_IDS
        /**
         * Same shape as the entry above, but it matches a single id with equality.
         */
        val loadByCategoryId = { id: Int, fragment: AbstractArticleListFragment -> fragment.loadList { it.filterByCategoryId { FilterOption.EQ(it, id) } } } to ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID
        /**
         * Calls loadList without a filter lambda.
         */
        val loadAll = { fragment: AbstractArticleListFragment -> fragment.loadList() } to Task(Tasks.LOAD_ALL)
    }
}
