/*
 * Loads item categories from the content database: either a list of parent categories, each with
 * its children, or the categories of one item. Pushing a CategorySqlBuilder to
 * categoryWithChildRelay runs the parent query and then one child query per parent.
 * listWithChildCreator emits the result.
 */
package pl.norririo.framework.treespot_framework.repository

import io.reactivex.Observable
import io.reactivex.Single
import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.treespot_framework.entities.ItemCategory

class CategoryRepository(converter: Converter<ItemCategory>) : Repository<ItemCategory>(converter, TreespotDatabaseManager) {

    /**
     * Each pushed builder selects parent categories; each comes out with its child categories.
     */
    val categoryWithChildRelay = BiRxRelay<CategorySqlBuilder, List<ItemCategoryWithChilds>> { requests ->
        requests.switchMapSingle { builder ->
            getAndConvertItems(builder.buildSql()).map { parents ->
                parents.map { ItemCategoryWithChilds(it, simpleGetAndConvertItems(childrenOf(it.id))) }
            }
        }
    }

    /**
     * Emits only the latest push's list, because switchMapSingle in the relay disposes an
     * unfinished load when a new builder arrives.
     */
    val listWithChildCreator: Observable<List<ItemCategoryWithChilds>> = categoryWithChildRelay.observable

    fun loadByItemId(itemId: Int): Single<List<ItemCategory>> = getAndConvertItems(
            CategorySqlBuilder().withName().withParentId().withType().filterByItemId { equal(itemId) }.buildSql())

    /**
     * Run synchronously inside the parent Single's map, one query per parent, so ten parents cost
     * ten extra queries.
     */
    private fun childrenOf(parentId: Int) =
            CategorySqlBuilder().withName().withParentId().withType().filterByParentId { equal(parentId) }.buildSql()
}
