/*
 * Turns SQL builders into loaded Store data. Each relay's stream builds the SQL text from the
 * incoming builder, logs it, and then runs it through the inherited Repository helpers, which use
 * the Store converter and the database manager.
 */
package pl.norririo.framework.mall_framework.repository

import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.mall_framework.converter.StoreConverter
import pl.norririo.framework.mall_framework.entity.Store
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

class StoreRepository : Repository<Store>(StoreConverter(), TreespotDatabaseManager) {

    /**
     * flatMapSingle runs each query as it arrives, so overlapping requests may emit their lists in
     * a different order than their builders came in.
     */
    val storeListCreator = BiRxRelay<SqlBuilder, List<Store>> { stream ->
        stream.map { it.buildSql() }
                .doOnNext { println("Loading Store list by $it") }
                .flatMapSingle { getAndConvertItems(it) }
    }

    val storeCreator = BiRxRelay<SqlBuilder, Store> { stream ->
        stream.map { it.buildSql() }
                .doOnNext { println("Loading one Store by $it") }
                .flatMapSingle { getAndConvertItem(it) }
    }

}
