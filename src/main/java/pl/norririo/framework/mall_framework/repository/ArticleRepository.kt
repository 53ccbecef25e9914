/*
 * Turns streams of SqlBuilder queries into Articles: each relay pipeline builds the SQL string,
 * prints it, and passes it to an inherited loader on a base that is given ArticleConverter and
 * TreespotDatabaseManager.
 */
package pl.norririo.framework.mall_framework.repository

import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.mall_framework.converter.ArticleConverter
import pl.norririo.framework.mall_framework.entity.Article
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

class ArticleRepository:Repository<Article>(ArticleConverter(),TreespotDatabaseManager) {
    val articleListCreator = BiRxRelay<SqlBuilder,List<Article>> {
        it.map { it.buildSql() }
                .doOnNext { println("Loading Article list by $it") }
                .flatMapSingle {
                    getAndConvertItems(it)
                }
    }

    val articleCreator = BiRxRelay<SqlBuilder,Article> {
        it.map { it.buildSql() }
                .doOnNext { println("Loading one Article by $it") }
                .flatMapSingle {
                    getAndConvertItem(it)
                }
    }
}
