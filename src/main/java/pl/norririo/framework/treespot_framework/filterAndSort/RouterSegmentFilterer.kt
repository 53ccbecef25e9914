/*
 * Turns trip queries into DrawIngredient values for drawing routes, and all results leave through
 * the single merged drawIngredientEmitter stream. In NAVIGATION mode a query flows through the
 * navigation relay: trips are loaded, their ids build a segment query, and the segment-to-style
 * map is matched against the router's segments. In GPX mode the basic relay only flattens each
 * loaded trip's router list. loadAll and the FilterOption overload skip both relays and push
 * straight into customDrawIngredientEmitter. The router type is read from application settings on
 * every call, so changing it changes which path the next query takes.
 */
package pl.norririo.framework.treespot_framework.filterAndSort

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.style.DrawIngredient
import pl.norririo.framework.core_treespot_framework.router.style.SegmentStyle
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.route.DrawIngredientsSqlBuilder
import pl.norririo.framework.treespot_framework.converters.SimpleTripConverter
import pl.norririo.framework.treespot_framework.converters.router.RouteSegmentConverter
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.framework.treespot_framework.repository.router.RouteSegmentRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.core_framework.router.Router
import java.util.concurrent.CountDownLatch

class RouterSegmentFilterer(private val tripRepository: ItemRepository<SimpleTrip> = ItemRepository(SimpleTripConverter())) {

    private val builder = DrawIngredientsSqlBuilder()
    private val routeSegmentRepository = RouteSegmentRepository(RouteSegmentConverter())

    /**
     * Only the trip ids survive the first lookup, and they become the filter for a second query
     * that returns a map from segment id to its styles.
     */
    private val navigationDrawIngredientRelay: BiRxRelay<RawSql, DrawIngredient> = BiRxRelay<RawSql, DrawIngredient> { drawIngredientRelay ->
        drawIngredientRelay.switchMapSingle {
            Single.just(tripRepository.loadTrips(it.statement, it.params.toTypedArray()))
        }.map { trips ->
            trips.map { it.id }
        }.map { tripIds ->
            builder.withTripIds(tripIds).buildSql()
        }.flatMap {
            Observable.just(routeSegmentRepository.loadSegmentIdsAndStyles(it.statement, it.params.toTypedArray()))
        }.map {
            convertMapToDrawIngredient(it)
        }
    }

    // Collects the router segments whose ids appear in the style map.
    private fun convertMapToDrawIngredient(segmentToColorMap: Map<Int, List<SegmentStyle>>): DrawIngredient.Navigation {
        var segments: List<RouteSegment> = mutableListOf()
        // Waits until the router has run the posted block, so the list is filled before the return.
        val routerReady = CountDownLatch(1)
        BaseTreespotApplication.controlledRouter.post {
            it
                .segmentMap
                .filter { segmentToColorMap.containsKey(it.key) }
                .values
                .toList()
                .also {
                    // The latch's countDown and await make this assignment visible to the waiting
                    // thread before it reads segments.
                    segments = it
                }
            routerReady.countDown()
        }
        routerReady.await()
        return DrawIngredient.Navigation(segments, segmentToColorMap)
    }

    private val basicDrawIngredientRelay: BiRxRelay<RawSql, DrawIngredient> = BiRxRelay<RawSql, DrawIngredient> { drawIngredientEmitter ->
        drawIngredientEmitter.switchMapSingle {
            Single.just(tripRepository.loadTrips(it.statement, it.params.toTypedArray()))
        }.map {
            // Every trip's segment list is concatenated in trip order, so trips with 3 and 2
            // segments give one Basic ingredient of 5 segments.
            DrawIngredient.Basic(it.toMutableList().map { it.router }.flatten())
        }
    }

    /**
     * As a BehaviorSubject it replays its latest ingredient to each new subscriber, unlike the
     * relay sources.
     */
    val customDrawIngredientEmitter: BehaviorSubject<DrawIngredient> = BehaviorSubject.create<DrawIngredient>()

    /**
     * Each public method returns this same merged stream, so a subscriber sees results from every
     * source, not just the call it made.
     */
    val drawIngredientEmitter = navigationDrawIngredientRelay.observable
        .mergeWith(basicDrawIngredientRelay.observable)
        .mergeWith(customDrawIngredientEmitter)

    fun filterAndFill(rawSql: RawSql): Observable<DrawIngredient> {
        when (BaseTreespotApplication.settings.databaseSettings.routerSettings.routerType) {
            RouterType.NAVIGATION -> navigationDrawIngredientRelay.pushToRelay(rawSql)
            RouterType.GPX -> basicDrawIngredientRelay.pushToRelay(rawSql)
        }
        return drawIngredientEmitter
    }

    fun loadAll(router: Router): Observable<DrawIngredient> {
        when (BaseTreespotApplication.settings.databaseSettings.routerSettings.routerType) {
            // Navigation mode sends every segment with the router's full style map, while GPX mode
            // sends the segments alone.
            RouterType.NAVIGATION -> customDrawIngredientEmitter.onNext(DrawIngredient.Navigation(router.allSegments, router.styleMap))
            RouterType.GPX -> customDrawIngredientEmitter.onNext(DrawIngredient.Basic(router.allSegments))
        }
        return drawIngredientEmitter
    }

    fun filterAndFill(builder: ItemSqlBuilder):Observable<DrawIngredient> {
        return filterAndFill(builder.buildSql())
    }

    /**
     * The result is not returned but pushed to customDrawIngredientEmitter, and it still blocks
     * until the router has run the posted block.
     */
    suspend fun filterAndFill(categoryFilterOption: FilterOption) {
        val builder = DrawIngredientsSqlBuilder()
        builder.addFilterOption(categoryFilterOption)
        convertMapToDrawIngredient(routeSegmentRepository.loadSegmentIdsAndStyles(builder)).also {
            customDrawIngredientEmitter.onNext(it)
        }
    }
}
