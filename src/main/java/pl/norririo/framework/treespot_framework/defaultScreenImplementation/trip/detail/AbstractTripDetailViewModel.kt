/*
 * Holds the shared reactive state of a trip detail screen. It keeps relays for full-screen and
 * sliding-panel state and the latest panel offset and height. It also keeps the last marker item
 * passed to publishClickedMarkerItem, which it replays to observers through markerClickedEmitter.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail

import com.sothree.slidinguppanel.SlidingUpPanelLayout
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.viewState.FullScreenState
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.treespot_framework.entities.Trip
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.repository.ItemRepository

abstract class AbstractTripDetailViewModel<T : AbstractSimpleItem>(
    itemRepository: ItemRepository<Trip>,
    val subRepository: ItemRepository<T>
) : AbstractItemDetailViewModel<Trip>(itemRepository) {

    val fullScreenRelay = RxRelay<FullScreenState>(null, FullScreenRelayHandler(this))
    val slidingPanelRelay = RxRelay<SlidingUpPanelLayout.PanelState>()

    private val onMarkerItemClickSubject: Subject<T> = BehaviorSubject.create()
    /**
     * Connects to the subject only when the first subscriber arrives, then replays the latest
     * clicked item to each later subscriber. The connection disposable is added to
     * compositeDisposable, so it is released with the view model's other subscriptions.
     */
    val markerClickedEmitter: Observable<T> = onMarkerItemClickSubject.replay(1).autoConnect(1) {
        compositeDisposable.add(it)
    }

    /**
     * Each BehaviorSubject keeps its newest value, so a late subscriber still gets the current
     * panel offset or height.
     */
    val panelOffsetSubject: Subject<Float> = BehaviorSubject.create()
    val panelHeightSubject: Subject<Float> = BehaviorSubject.create()

    /**
     * Defaults to ANCHORED unless it is reassigned.
     */
    var slidingPanelStartingState: SlidingUpPanelLayout.PanelState = SlidingUpPanelLayout.PanelState.ANCHORED
    fun publishClickedMarkerItem(simpleItem: T) {
        onMarkerItemClickSubject.onNext(simpleItem)
    }
}
