/*
 * Fetches one enum parameter of an item from the Treespot database as an RxJava Single. The query
 * selects the name, param id and value columns and filters on both item id and param id. The
 * inherited getAndConvertItem runs it and maps the row through the converter passed to the
 * constructor.
 */
package pl.norririo.framework.treespot_framework.repository.param

import io.reactivex.Single
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.param.EnumParamSqlBuilder
import pl.norririo.framework.treespot_framework.converters.param.EnumParamConverter
import pl.norririo.framework.treespot_framework.entities.param.EnumParam
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

class EnumParamRepository(converter: Converter<EnumParam> = EnumParamConverter()) : Repository<EnumParam>(converter, TreespotDatabaseManager) {

    private val enumParamSqlBuilder = EnumParamSqlBuilder()

    /**
     * Takes paramId first and itemId second, which is the reverse of
     * StringParamRepository.loadParam, so callers must watch the argument order.
     */
    fun loadParam(paramId: Int, itemId: Int): Single<EnumParam> = getAndConvertItem(
            enumParamSqlBuilder
                    .withName()
                    .withParamId()
                    .withValue()
                    .filterByItemId { FilterOption.EQ(it, itemId) }
                    .filterByParamId { FilterOption.EQ(it, paramId) }
                    .buildSql()
    )
}
