package pl.norririo.framework.core.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.Disposable

infix fun Disposable.releaseOnDestroy(owner: LifecycleOwner) {
    // dispose runs once, when the owner reaches ON_DESTROY.
    owner.lifecycle.addObserver(object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            dispose()
        }
    })
}


/**
 * This disposes on the first ON_STOP and then leaves the owner. A disposed Disposable does not
 * resume after onStart, so subscribe again there.
 */
infix fun Disposable.releaseOnStop(owner: LifecycleOwner) {
    owner.lifecycle.addObserver(object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop() {
            dispose()
            owner.lifecycle.removeObserver(this)
        }
    })
}
