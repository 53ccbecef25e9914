/*
 * Holds the reactive state behind a map screen: trip lists, one trip's detail, route segments,
 * points of interest and the item to zoom to. Requests go in by pushing SQL builders into relays
 * or repositories, and results come out as replayed observables whose upstream subscriptions are
 * added to compositeDisposable when they connect. Clicked segments and trip ids both reuse
 * baseTripSqlBuilder, which is changed in place, so each caller removes the filters left by
 * earlier calls before adding its own. Loaded segment lists pass through SqlSegmentSubscribe
 * before they reach segmentEmitter.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.map

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.click.ClickedInfo
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.route.RouteSegmentSqlBuilder
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.framework.treespot_framework.converters.router.RouteSegmentConverter
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.filterAndSort.RouterSegmentFilterer
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.framework.treespot_framework.repository.router.RouteSegmentRepository
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder
import pl.norririo.library.state.ResponseModel

abstract class AbstractMapViewModel<T : AbstractSimpleItem, P : AbstractSimpleItem>(
        itemRepository: ItemRepository<T>,
        val poiRepository: ItemRepository<P>,
        val tripDetailRepository: ItemRepository<T>
) : AbstractItemListViewModel<T>(itemRepository) {

    var lastClickedInfo: ClickedInfo? = null
    /**
     * One builder instance is shared: loadTripById always changes it, and
     * loadItemsByClickedSegment changes it when its default prepareBuilder is used.
     */
    open val baseTripSqlBuilder: ItemSqlBuilder = ItemSqlBuilder().withSimple()
            .withTripAttributes()

    val segmentRepository = RouteSegmentRepository(RouteSegmentConverter())
    val segmentFilterer = RouterSegmentFilterer()

    /**
     * Merged into the tripDetailRelay output, so a value pushed here reaches trip detail observers
     * without running a query.
     */
    val tripDetailSubject: BehaviorSubject<ResponseModel<T>> = BehaviorSubject.create()

    /**
     * Each pushed SqlBuilder is turned into SQL, fetched and wrapped as Success. replay(1) hands
     * the latest result to late subscribers, and autoConnect(1) connects on the first subscriber.
     * InProgress comes first, and an error becomes a single Failure, after which the stream
     * completes.
     */
    val tripDetailRelay: BiRxRelay<SqlBuilder, ResponseModel<T>> = BiRxRelay { subject ->
        subject
                .map {
                    val sql = it.buildSql()
                    println("SQL Trip $sql")
                    sql
                }
                .flatMapSingle { tripDetailRepository.getAndConvertItem(it) }
                .map<ResponseModel<T>> { ResponseModel.Success(it) }
                .replay(1)
                .autoConnect(1) {
                    compositeDisposable.add(it)
                }
                .startWith(ResponseModel.InProgress())
                .mergeWith(tripDetailSubject)
                .onErrorReturn { ResponseModel.Failure(it) }
    }

    // Loaded segment lists are resolved against the router before being emitted
    private val sqlSegmentEmitter: Observable<ListScreenModel<RouteSegment>> = segmentRepository.segmentCreatorRelay.observable
            .switchMap<ListScreenModel<RouteSegment>> {
                // Only Loaded lists need resolving against the router; switchMap drops a pending
                // resolution once a newer model arrives.
                if (it is ListScreenModel.Loaded) {
                    Observable.create(SqlSegmentSubscribe(it))
                } else {
                    Observable.just(it)
                }
            }
            .replay(1)
            .autoConnect(1) {
                compositeDisposable.add(it)
            }

    /**
     * Combines lists pushed straight into segmentSubject, observed on the io scheduler, with
     * resolved lists, starting with InProgress and replaying the latest to each new subscriber.
     */
    val segmentEmitter: Observable<out ListScreenModel<RouteSegment>> =
            segmentRepository.segmentSubject
                    .observeOn(Schedulers.io())
                    .mergeWith(sqlSegmentEmitter)
                    .startWith(ListScreenModel.InProgress())
                    .replay(1)
                    .autoConnect(1) {
                        compositeDisposable.add(it)
                    }

    /**
     * Replays the last item pushed, so a map that subscribes later still zooms to it.
     */
    val itemToZoomRelay: RxRelay<P> = RxRelay { subject ->
        subject
                .replay(1)
                .autoConnect(1) {
                    compositeDisposable.add(it)
                }
    }

    /**
     * Lazy, so poiRepository's relay is only subscribed on first access.
     */
    val poiEmitter: Observable<out ListScreenModel<P>> by lazy {
        poiRepository.builderRelay.observable
                .map<ListScreenModel<P>> { ListScreenModel.Loaded(it) }
                .startWith(ListScreenModel.InProgress())
                .replay(1)
                .autoConnect(1) {
                    compositeDisposable.add(it)
                }
    }

    //todo unify filtering by segment and filtering by id to one method
    fun loadItemsByClickedSegment(info: ClickedInfo, prepareBuilder: (ItemSqlBuilder) -> ItemSqlBuilder = { it }) {
        // With no segment ids, nothing is loaded and lastClickedInfo keeps its previous value.
        if (info.segmentIds.isEmpty()) {
            return
        }
        val builder = prepareBuilder(baseTripSqlBuilder)
        // The default prepareBuilder returns the shared baseTripSqlBuilder, so the id filter from an
        // earlier click must be dropped first.
        builder.removeFilterOption(builder.idColumn())
        val routerType = BaseTreespotApplication.settings.databaseSettings.routerSettings.routerType
        // NAVIGATION matches trips by segment id and GPX matches by item id; any other router type
        // adds no filter here.
        when (routerType) {
            RouterType.NAVIGATION -> builder.filterBySegmentId { info.segmentIds }
            RouterType.GPX -> builder.filterById { info.segmentIds }
        }
        println("SEARCHING FOR TRIP WITH SEGMENT IDS ${info.segmentIds} with sql ${builder.buildSql(false)}")

        // Recorded only once a load is actually started.
        lastClickedInfo = info
        loadItems(builder)
    }

    /**
     * Returns the shared segmentEmitter, so subscribers also see results of later segment loads,
     * not just this one.
     */
    open fun loadSegmentsByTripId(id: Int, builder: RouteSegmentSqlBuilder = RouteSegmentSqlBuilder().withReversed()): Observable<out ListScreenModel<RouteSegment>> {
        segmentRepository.loadSegmentsByTripId(builder, id)
        return segmentEmitter
    }

    open fun loadSegments(builder: RouteSegmentSqlBuilder = RouteSegmentSqlBuilder()): Observable<out ListScreenModel<RouteSegment>> {
        segmentRepository.loadAllSegments(builder)
        return segmentEmitter
    }

    open fun loadTripById(id: Int): Observable<ResponseModel<T>> {
        // Drops every earlier filter, including those from clicked segments, so the query matches
        // only this id.
        baseTripSqlBuilder.clearFilters()
        baseTripSqlBuilder.filterById { listOf(id) }
        tripDetailRelay.pushToRelay(baseTripSqlBuilder)
        return tripDetailRelay.observable
    }

    override fun onDatabaseChange() {
        super.onDatabaseChange()
        // Takes the relay's current request once and pushes it back, so the segment query runs
        // again against the changed database; the POI request below is repeated the same way.
        compositeDisposable.add(segmentRepository.segmentCreatorRelay.subject.take(1)
                .subscribe({
                    segmentRepository.segmentCreatorRelay.pushToRelay(it)
                }, { it.printStackTrace() })
        )
        compositeDisposable.add(
                poiRepository.builderRelay.subject.take(1).subscribe({
                    poiRepository.builderRelay.pushToRelay(it)
                }, { it.printStackTrace() })
        )
    }
}
