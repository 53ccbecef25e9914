/*
 * Lets a view react to a stream of full-screen flags. observeFullScreen subscribes on the main
 * thread and passes each flag to onFullscreenChanged, and onAttach and onDetach start and stop
 * that subscription.
 */
package pl.norririo.framework.treespot_framework.view

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

interface FullScreenAwareView {

    val compositeDisposable : CompositeDisposable

    var fullScreenEmitter : Observable<Boolean>

    fun observeFullScreen() {
        // Clearing first keeps a single subscription alive when the emitter is replaced or the
        // view attaches again.
        compositeDisposable.clear()
        fullScreenEmitter.observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    onFullscreenChanged(it)
                }.let(compositeDisposable::add)
    }

    fun onAttach(view : FullScreenAwareView) {
        view.observeFullScreen()
    }

    fun onDetach(view : FullScreenAwareView) {
        view.compositeDisposable.clear()
    }

    fun onFullscreenChanged(fullscreen: Boolean)

}
