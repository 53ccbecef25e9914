/*
 * Tracks one selected trip on a map and draws its route as a tile overlay stored under the
 * "SELECTED" key. A trip can be selected by pushing it into the view model with selectTrip(id) or
 * selectTrip(trip), or by running a TripSelectorLoader on the IO scheduler. The view-model path is
 * handled by observers that startObserving sets up: trip details trigger a segment load, and
 * loaded segments add the tile. Every path ends in onSelectedTripLoaded followed by
 * onSelectedTripSegmentsLoaded, which subclasses extend. The selector registers itself on the
 * owner's lifecycle and disposes its subscriptions on destroy; a back press unselects.
 */
package pl.norririo.framework.treespot_framework.mapHelpers.selectors

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.gms.maps.model.TileOverlayOptions
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import pl.norririo.framework.core.base.OnBackPressedListener
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.framework.core_treespot_framework.router.tile.RouterTileProvider
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.mapHelpers.TileController
import pl.norririo.library.state.ResponseModel
import pl.norririo.treespot.extensions_rx.subscribeOrThrow
import pl.norririo.treespot.extensions_rx.onMainThread

open class TripSelector<T : AbstractSimpleItem, P : AbstractSimpleItem>(
    private val viewModel: AbstractMapViewModel<T, P>,
    lifecycleOwner: LifecycleOwner,
    private val tileController: TileController,
    private val mapView: ControlledMapView,
    var routerStylist: RouterStylist
) : LifecycleObserver, OnBackPressedListener {

    /**
     * The value 0 means nothing is selected; onSelectedTripLoaded sets it and unselectLastTrip
     * resets it.
     */
    var selectedTripId = 0

    private var loaderDisposable: Disposable? = null
    private var tripDisposable: Disposable? = null
    private var segmentDisposable: Disposable? = null

    /**
     * Registering in init makes release() run on the owner's ON_DESTROY without any extra wiring.
     */
    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * Nothing starts observing in init, so selection through the view model draws nothing until
     * this is called. The disposable guards stop repeat calls from adding duplicate live
     * subscriptions.
     */
    fun startObserving() {
        observeTripDetail()
        observeTripSegments()
    }

    fun selectWithLoader(loader: TripSelectorLoader<T>) {
        // Disposing the previous load first keeps a slower earlier load from overriding a newer
        // selection.
        loaderDisposable?.dispose()
        loaderDisposable = Single.fromCallable { loader.loadTrip() }
            .subscribeOn(Schedulers.io())
            .onMainThread()
            .subscribeOrThrow {
                val trip = it.first
                val segments = it.second
                selectTrip(trip, segments)
            }
    }

    protected open fun onSelectedTripLoaded(trip: T) {
        // The old cloud and tile are removed before the new id is stored, so only one "SELECTED"
        // tile exists at a time.
        mapView.removeLastCloud()
        removeSelectedTile()
        selectedTripId = trip.id
    }

    protected open fun onSelectedTripSegmentsLoaded(segments: List<MapSegment>) {
        val routerTileProvider = RouterTileProvider(
            segments,
            routerStylist
        )
        // The tile uses the same "SELECTED" key that removeSelectedTile removes, and depends on
        // the previous tile having been cleared in onSelectedTripLoaded.
        val tileOptions = TileOverlayOptions().tileProvider(routerTileProvider)
        tileController.addTile(
            tileOptions, "SELECTED"
        )
    }

    open fun selectTrip(id: Int) {
        // The list screen is set to InProgress before the trip is requested.
        viewModel.putListScreenModel(ListScreenModel.InProgress())
        viewModel.loadTripById(id)
    }

    open fun selectTrip(trip: T) {
        viewModel.tripDetailSubject.onNext(ResponseModel.Success(trip))
    }

    open fun selectTrip(trip: T, segments: List<MapSegment>) {
        // The order matters: the old tile is cleared before the new segments add their tile.
        onSelectedTripLoaded(trip)
        onSelectedTripSegmentsLoaded(segments)
    }

    open fun unselectLastTrip(): Boolean {
        viewModel.apply {
            tripDetailSubject.onNext(ResponseModel.InProgress())
        }
        mapView.removeLastCloud()
        selectedTripId = 0
        // The result is whatever tileController.removeTile reports for "SELECTED", and
        // onBackPressed returns it.
        return removeSelectedTile()
    }

    private fun removeSelectedTile(): Boolean {
        // Segment state is reset to InProgress first, so the segment observer is not left holding
        // a stale Loaded list.
        viewModel.segmentRepository.segmentSubject.onNext(ListScreenModel.InProgress())
        return tileController.removeTile("SELECTED")
    }

    private fun loadSegmentsByTripId(itemId: Int) {
        viewModel.apply {
            segmentRepository.segmentSubject.onNext(ListScreenModel.InProgress())
            loadSegmentsByTripId(itemId)
        }
    }

    private fun observeTripDetail() {
        // A new subscription is made only when none exists or the last one was disposed.
        // Non-Success models, such as the InProgress pushed on unselect, are ignored. The cast to
        // T is unchecked.
        if (tripDisposable == null || tripDisposable?.isDisposed == true) {
            tripDisposable = viewModel.tripDetailRelay.observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it is ResponseModel.Success<*>) {
                        val data = it.data as T
                        onSelectedTripLoaded(data)
                        loadSegmentsByTripId(data.id)
                    }
                }
        }
    }

    private fun observeTripSegments() {
        if (segmentDisposable == null || segmentDisposable?.isDisposed == true) {
            segmentDisposable = viewModel.segmentEmitter
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOrThrow { listScreenModel ->
                    if (listScreenModel is ListScreenModel.Loaded) {
                        onSelectedTripSegmentsLoaded(listScreenModel.data)
                    }
                }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        // None of the fields is set back to null, but the observe guards treat a disposed
        // subscription as absent, so startObserving can subscribe again later.
        tripDisposable?.dispose()
        segmentDisposable?.dispose()
        loaderDisposable?.dispose()
    }

    override fun onBackPressed() = unselectLastTrip()
}
