/*
 * Maps a stream of SqlBuilder queries to StoreCategory lists, building each SQL string and loading
 * it through the inherited getAndConvertItems, as ArticleRepository does but without printing the
 * query.
 */
package pl.norririo.framework.mall_framework.repository

import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.mall_framework.converter.StoreCategoryConverter
import pl.norririo.framework.mall_framework.entity.StoreCategory
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

class StoreCategoryRepository:Repository<StoreCategory>(StoreCategoryConverter(),TreespotDatabaseManager) {
    val storeCategoryListCreator = BiRxRelay<SqlBuilder,List<StoreCategory>> {
        it.map { it.buildSql() }
                .flatMapSingle {
                    getAndConvertItems(it)
                }
    }
}
