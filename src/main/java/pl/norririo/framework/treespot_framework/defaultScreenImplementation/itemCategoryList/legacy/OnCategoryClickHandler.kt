package pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy

import android.content.Context
import android.os.Bundle
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.extensions.putCategoryId
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory

/**
 * Opens the list of a picked category: the screen [screens] gives for [type], with the items of
 * the category, or of the whole type for [ALL].
 */
class OnCategoryClickHandler(
    private val type: CategoryType,
    private val context: Context?,
    private vararg val screens: Pair<CategoryType, Class<*>>
) {

    fun onCategoryClick(categoryId: Int) {
        val screen = screens.firstOrNull { it.first == type }?.second ?: return
        val bundle = Bundle().putCategoryType(type)
        if (categoryId == ALL) bundle.putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE)
        else bundle.putCategoryId(categoryId).putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID)
        context?.startWithBundle(bundle, screen)
    }

    companion object {
        /** The id of the "all" entry of a category list. */
        const val ALL = -1
    }
}
