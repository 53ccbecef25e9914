package pl.norririo.framework.core_treespot_framework.baseFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.extensions.getCategoryType
import pl.norririo.framework.treespot_framework.extensions.getItemId

/**
 * A screen's fragment that shows its layout and hands on what its arguments name: an item's id,
 * a category type. Both are handed on once the view is fully created.
 */
abstract class ArgumentProcessorFragment : AbstractPostFragment() {

    abstract val layoutId: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    @Suppress("DEPRECATION")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.let {
            if (it.containsKey(ITEM_ID)) hasItemId(it.getItemId(), savedInstanceState)
            if (it.containsKey(CATEGORY_TYPE)) hasCategoryType(it.getCategoryType(), savedInstanceState)
        }
    }

    open fun hasItemId(itemId: Int, savedInstanceState: Bundle?) {}

    open fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {}

    private companion object {
        // The keys putItemId and putCategoryType write.
        const val ITEM_ID = "item_id"
        const val CATEGORY_TYPE = "category_type"
    }
}
