/*
 * Loads route points chosen by a caller-supplied SQL builder as a Single that runs on the IO
 * scheduler. The blocking query, conversion and regrouping all happen inside that Single, and any
 * exception becomes an error signal.
 */
package pl.norririo.framework.treespot_framework.repository.router

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.core_treespot_framework.router.RoutePoint
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.route.RoutePointSqlBuilder

class RoutePointRepository(converter: Converter<RoutePoint>) : Repository<RoutePoint>(converter, TreespotDatabaseManager) {

    fun loadAllByChunks(builder: RoutePointSqlBuilder, chunks: Int = 35): Single<List<RoutePoint>> = loadObservableList(chunks, builder)
            .subscribeOn(Schedulers.io())

    private fun loadObservableList(chunks: Int, builder: RoutePointSqlBuilder): Single<List<RoutePoint>> = Single.create<List<RoutePoint>> { emitter ->
        try {
            // Reads all points and hands them on in groups of the given chunk size
            val points = ArrayList<RoutePoint>()
            // Chunking and then adding each group back keeps every point in its order. For
            // example, 70 points with chunk size 35 give two groups of 35 that end up as one list
            // of 70. A chunk size of 0 or less makes chunked throw, and the catch turns that into
            // onError.
            simpleGetAndConvertItems(builder.buildSql())
                    .chunked(chunks)
                    .forEach { points.addAll(it) }
            emitter.onSuccess(points)
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }
}
