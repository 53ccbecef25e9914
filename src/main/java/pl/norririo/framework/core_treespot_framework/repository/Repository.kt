package pl.norririo.framework.core_treespot_framework.repository

import io.reactivex.Single
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/**
 * Runs queries on the manager's current database and converts the rows. The Singles query when
 * subscribed; the simple forms query at once on the calling thread.
 */
open class Repository<T>(val converter: Converter<T>, val manager: AbstractDatabaseManager) {

    val loader = Loader(manager)

    fun simpleGetAndConvertItems(rawSql: RawSql): List<T> = loader.load(rawSql).use { converter.convertAll(it) }

    /** The first row's entity, null when there is no row. */
    fun simpleGetAndConvertItem(rawSql: RawSql): T? = simpleGetAndConvertItems(rawSql).firstOrNull()

    fun getAndConvertItems(rawSql: RawSql): Single<List<T>> = Single.fromCallable { simpleGetAndConvertItems(rawSql) }

    /** Fails with NoSuchElementException when there is no row. */
    fun getAndConvertItem(rawSql: RawSql): Single<T> =
            Single.fromCallable { simpleGetAndConvertItem(rawSql) ?: throw NoSuchElementException(rawSql.statement) }

    /** Fills the given entity from the first row, if there is one. */
    fun getAndConvertItem(rawSql: RawSql, entity: T): Single<T> = Single.fromCallable {
        loader.load(rawSql).use { cursor -> if (cursor.moveToFirst()) converter.convertInto(cursor, entity) else entity }
    }
}
