package pl.norririo.treespot.application_basic.screen.listCategory.viewModel

import io.reactivex.Observable
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.treespot_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.treespot_framework.baseViewModel.TreespotFilterViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory

/**
 * The categories of a hub, each with its subcategories, loaded as the filter panel loads them.
 */
class CategoryViewModel : TreespotFilterViewModel() {

    /**
     * The categories of [builder] come out of [getExpandableListEmitter].
     */
    fun loadCategoriesWithChild(builder: CategorySqlBuilder) = categoryRepository.categoryWithChildRelay.pushToRelay(builder)

    fun getExpandableListEmitter(): Observable<out ListScreenModel<ExpandableItemCategory>> = categoryModelEmitter
}
