/*
 * Supplies route segments for map drawing from a source chosen per call by the router type in
 * settings. NAVIGATION runs a RouteSegmentSqlBuilder query through segmentCreatorRelay. GPX waits
 * for the controlled router and emits its segments on segmentSubject. NONE emits an empty Loaded
 * list on segmentSubject at once. A caller must observe both outputs to get segments under every
 * router type. It also reads per-segment styles from a DrawIngredientsSqlBuilder query.
 */
package pl.norririo.framework.treespot_framework.repository.router

import android.graphics.Color
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_database.DatabaseApplication
import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.style.SegmentStyle
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.colorParams.ColorParamMemory
import pl.norririo.framework.treespot_database.sqlBuilder.route.DrawIngredientsSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.route.RouteSegmentSqlBuilder
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/**
 * Route segments: with GPX routing they come from the router (a trip's segment has the trip's id),
 * with NAVIGATION routing from the route tables.
 */
class RouteSegmentRepository(converter: Converter<RouteSegment>) : Repository<RouteSegment>(converter, TreespotDatabaseManager) {

    /** Segments handed out directly: the router's, or a state put by the map. */
    val segmentSubject: Subject<ListScreenModel<RouteSegment>> = PublishSubject.create()

    /** Each pushed builder is queried; the observable emits its segments. */
    val segmentCreatorRelay = BiRxRelay<RouteSegmentSqlBuilder, ListScreenModel<RouteSegment>> { requests ->
        requests.switchMap { builder ->
            getAndConvertItems(builder.buildSql()).toObservable()
                    .map<ListScreenModel<RouteSegment>> { ListScreenModel.Loaded(it) }
                    .onErrorReturn { ListScreenModel.Failure(it) }
        }
    }

    /**
     * Read again on every call, so a router type changed in settings takes effect on the next
     * load.
     */
    private val routerSettings
        get() = DatabaseApplication.settings.routerSettings

    fun loadSegmentsByTripId(builder: RouteSegmentSqlBuilder, tripId: Int) = when (routerSettings.routerType) {
        // Adds the trip filter and an ascending sort by ordinary to the given builder before
        // pushing it.
        RouterType.NAVIGATION -> segmentCreatorRelay.pushToRelay(builder.filterByTripId { equal(tripId) }.sortByOrdinary { ascending() })
        // Runs once the router is available; a trip with no entry in segmentMap gives an empty
        // Loaded list, not a failure.
        RouterType.GPX -> BaseTreespotApplication.controlledRouter.post { segmentSubject.onNext(ListScreenModel.Loaded(listOfNotNull(it.segmentMap[tripId]))) }
        RouterType.NONE -> segmentSubject.onNext(ListScreenModel.Loaded(emptyList()))
    }

    fun loadAllSegments(builder: RouteSegmentSqlBuilder) = when (routerSettings.routerType) {
        RouterType.NAVIGATION -> segmentCreatorRelay.pushToRelay(builder)
        RouterType.GPX -> BaseTreespotApplication.controlledRouter.post { segmentSubject.onNext(ListScreenModel.Loaded(it.allSegments)) }
        RouterType.NONE -> segmentSubject.onNext(ListScreenModel.Loaded(emptyList()))
    }

    /**
     * The segments of a DrawIngredientsSqlBuilder query, each with a style per trip colour on it.
     */
    fun loadSegmentIdsAndStyles(statement: String, params: Array<String>): Map<Int, List<SegmentStyle>> =
            loader.load(RawSql(statement, params.toList())).use { cursor ->
                val colors = cursor.getColumnIndex("color_params")
                // Keyed by the first column, the segment id; use closes the cursor even if a row
                // throws, and a repeated id keeps its last row's styles.
                buildMap {
                    // color_params holds comma-separated colour param ids, so "3,7" gives two
                    // styles; an empty or non-numeric entry makes toInt throw.
                    while (cursor.moveToNext()) put(cursor.getInt(0), cursor.getString(colors).split(',').map { style(it.toInt()) })
                }
            }

    fun loadSegmentIdsAndStyles(builder: DrawIngredientsSqlBuilder): Map<Int, List<SegmentStyle>> =
            builder.buildSql().let { loadSegmentIdsAndStyles(it.statement, it.params.toTypedArray()) }

    // An unknown colour param id falls back to the settings' segment colour.
    private fun style(colorParamId: Int): SegmentStyle {
        val colors = ColorParamMemory.colorParams
        // first throws when no colour param matches the settings' segmentColorParamId either, so
        // that id has to be present in ColorParamMemory.
        val color = colors.firstOrNull { it.id == colorParamId } ?: colors.first { it.id == routerSettings.segmentColorParamId }
        // Each style uses the param's colour with transparent as its second colour, drawn in the
        // settings' line style.
        return SegmentStyle(color.colorValue, Color.TRANSPARENT, lineType = routerSettings.lineStyle)
    }
}
