package pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail

import io.reactivex.Observable
import pl.norririo.framework.core.viewState.FullScreenState

/**
 * The full-screen states of a trip detail: CLOSE until another is pushed, and the current state replayed to
 * every new subscriber, so it can be read at once.
 */
class FullScreenRelayHandler(
    private val viewModel: AbstractTripDetailViewModel<*>
) : (Observable<FullScreenState>) -> Observable<FullScreenState> {

    override fun invoke(states: Observable<FullScreenState>): Observable<FullScreenState> =
        states.startWith(FullScreenState.CLOSE)
            .replay(1)
            .autoConnect(1) { viewModel.compositeDisposable.add(it) }
}
