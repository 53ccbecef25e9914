/*
 * Sends one-off values through LiveData wrapped in ClearLifecycledObject and unwraps them for
 * observers via getObject, skipping null events.
 */
package pl.norririo.library.mvvm.architecture.liveData

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import pl.norririo.library.lifecycledObject.ClearLifecycledObject
import pl.norririo.library.lifecycledObject.LifecycledObject

/**
 * onEvent runs only when getObject returns non-null, so getObject decides whether a value is
 * delivered again to a new observer.
 */
fun <T> LiveData<LifecycledObject<T>>.observeEvent(lifecycleOwner: LifecycleOwner, onEvent: (T) -> (Unit)) = observe(lifecycleOwner, Observer {
    it.getObject()?.let {
        onEvent(it)
    }
})

/**
 * postValue can be called from any thread, while setEvent assigns value and so needs the main
 * thread.
 */
fun <T> MutableLiveData<LifecycledObject<T>>.postEvent(event: T?) {
    event?.let {
        postValue(ClearLifecycledObject(it))
    }
}

fun <T> MutableLiveData<LifecycledObject<T>>.setEvent(event: T?) {
    event?.let {
        value = ClearLifecycledObject(it)
    }
}

/**
 * A null from pairMapper emits nothing for that source value.
 */
fun <T, R> MediatorLiveData<LifecycledObject<T>>.mapToEvent(source: LiveData<R>, pairMapper: (R) -> T?) =
    this.addSource(source) { response ->
        val model = pairMapper(response)
        model?.let { this.setEvent(it) }

    }
