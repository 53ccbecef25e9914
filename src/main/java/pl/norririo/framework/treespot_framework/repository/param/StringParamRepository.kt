/*
 * Reads string parameters of items from the Treespot database and always converts them with
 * StringParamConverter. Each method builds fresh SQL that selects the item id and value columns
 * and narrows rows by item id, param id, both, or nothing. Methods returning Single go through the
 * inherited getAndConvertItem(s). The simple-prefixed methods call the blocking variants and
 * return results directly on the calling thread.
 */
package pl.norririo.framework.treespot_framework.repository.param

import io.reactivex.Single
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.param.StringParamSqlBuilder
import pl.norririo.framework.treespot_framework.converters.param.StringParamConverter
import pl.norririo.framework.treespot_framework.entities.param.StringParam
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

class StringParamRepository() : Repository<StringParam>(StringParamConverter(), TreespotDatabaseManager) {

    fun loadParams(itemId: Int): Single<List<StringParam>> = getAndConvertItems(
            StringParamSqlBuilder()
                    .withItemId()
                    .withValue()
                    .filterByItemId { FilterOption.EQ(it, itemId) }
                    .buildSql())

    /**
     * Runs the same query as loadParams(itemId) but without a Single, so the caller's thread waits
     * for the database.
     */
    fun simpleLoadParams(itemId: Int): List<StringParam> = simpleGetAndConvertItems(
            StringParamSqlBuilder()
                    .withItemId()
                    .withValue()
                    .filterByItemId { FilterOption.EQ(it, itemId) }
                    .buildSql())

    /**
     * Has no filter, so it returns the string parameters of every item in one call.
     */
    fun simpleLoadAllParams(): List<StringParam> = simpleGetAndConvertItems(
            StringParamSqlBuilder()
                    .withItemId()
                    .withValue()
                    .buildSql())

    /**
     * Matches any param id in paramIds through an IN filter, combined with the item id filter.
     */
    fun loadParams(itemId: Int, paramIds: List<Int>): Single<List<StringParam>> = getAndConvertItems(
            StringParamSqlBuilder()
                    .withItemId()
                    .withValue()
                    .filterByItemId { FilterOption.EQ(it, itemId) }
                    .filterByParamId { FilterOption.IN(it, paramIds) }
                    .buildSql())

    fun loadParam(itemId: Int, paramId: Int): Single<StringParam> = getAndConvertItem(
            StringParamSqlBuilder()
                    .withItemId()
                    .withValue()
                    .filterByItemId { FilterOption.EQ(it, itemId) }
                    .filterByParamId { FilterOption.EQ(it, paramId) }
                    .buildSql()
    )

    /**
     * Blocking counterpart of loadParam; unlike the Single version, its result type is nullable.
     */
    fun simpleLoadParam(itemId: Int, paramId: Int): StringParam? = simpleGetAndConvertItem(
            StringParamSqlBuilder()
                    .withItemId()
                    .withValue()
                    .filterByItemId { FilterOption.EQ(it, itemId) }
                    .filterByParamId { FilterOption.EQ(it, paramId) }
                    .buildSql()
    )
}
