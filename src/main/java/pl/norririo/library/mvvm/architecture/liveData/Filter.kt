/*
 * Builds LiveData that passes on only those source values that meet a test: a predicate, a
 * suspending predicate or a runtime type check.
 */
package pl.norririo.library.mvvm.architecture.liveData

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap

suspend fun <T> MutableLiveData<T>.suspendFilter(function: suspend (T) -> Boolean): LiveData<T> {
    // switchMap swaps in a new liveData block for each source value, so a slow predicate's later
    // emission for an older value no longer reaches the result.
    return switchMap {
        liveData {
            if (function(it)) {
                emit(it)
            }
        }
    }
}


fun <T> MutableLiveData<T>.filter(function: (T) -> Boolean): LiveData<T> {
    return MediatorLiveData<T>().also { liveData ->
        liveData.addSource(this) { object1 ->
            if (function(object1)) {
                // A rejected value leaves the result unchanged, so it keeps the last accepted
                // value.
                liveData.value = object1
            }
        }
    }
}

private inline fun <reified T> LiveData<*>.classFilter(): LiveData<T> {
    return MediatorLiveData<T>().also { liveData ->
        liveData.addSource(this) { object1 ->
            (object1 as? T)?.let {
                liveData.postValue(it)
            }
        }
    }
}
