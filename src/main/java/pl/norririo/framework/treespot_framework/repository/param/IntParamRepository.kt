/*
 * Reads one number param of the item given at construction, as a Single of IntParam.
 */
package pl.norririo.framework.treespot_framework.repository.param

import io.reactivex.Single
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.param.StringParamSqlBuilder
import pl.norririo.framework.treespot_framework.converters.param.IntParamConverter
import pl.norririo.framework.treespot_framework.entities.param.IntParam

/**
 * The number params of one item.
 */
class IntParamRepository(private val itemId: Int) : Repository<IntParam>(IntParamConverter(), TreespotDatabaseManager) {

    /**
     * The query selects item id and value, filtered by this repository's item and by paramId;
     * getAndConvertItem turns the resulting row into one IntParam.
     */
    fun loadParam(paramId: Int): Single<IntParam> = getAndConvertItem(
            StringParamSqlBuilder()
                    .withItemId()
                    .withValue()
                    .filterByItemId { equal(itemId) }
                    .filterByParamId { equal(paramId) }
                    .buildSql())
}
