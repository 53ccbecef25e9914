/*
 * Running-accumulation operators for LiveData: each new source value is folded into the previous
 * result, which starts from an initial value.
 */
package pl.norririo.library.mvvm.architecture.liveData

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

fun <T> MutableLiveData<T>.scan(initialValue: T, function: (T, T) -> T): LiveData<T> {
    // Kept in the closure and shared by all observers; a null result from function makes the next
    // emission start again from initialValue.
    var lastLiveDataValue: T? = null

    return Transformations.map(this) {
        // Until a value has been produced, the accumulation starts from initialValue
        val previous = lastLiveDataValue ?: initialValue

        function(previous, it).also {
            lastLiveDataValue = it
        }
    }
}

fun <Result, MappedSource> MediatorLiveData<Result>.scanMap(
    initialValue: Result,
    source: LiveData<MappedSource>,
    function: (Result, MappedSource) -> Result
) = addSource(source) {
    // The mediator's own current value is the accumulator: with value 3, a summing function and an
    // emitted 2, value becomes 5.
    val previous = value ?: initialValue
    value = function(previous, it)
}
