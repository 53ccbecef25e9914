/*
 * Merges two or three LiveData sources into one MediatorLiveData, which recomputes from every
 * source's latest value whenever any source emits. No values are cached: each source's observer
 * reads the other sources' current values directly. The Pair and Triple overloads only supply a
 * mapping to the general versions.
 */
package pl.norririo.library.mvvm.architecture.liveData

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

// Emits a mapped value only once every source holds a non-null value.
fun <First, Second, Result> LiveData<First>.combineLatestSkipNull(liveData2: LiveData<Second>, mapLambda: (First, Second) -> Result): LiveData<Result> {
    val data = MediatorLiveData<Result>()
    // A null partner value suppresses output here; once that partner emits, its own observer
    // produces the combined result.
    data.addSource(this) { item1 ->
        val item2 = liveData2.value
        if (item2 != null && item1 != null) {
            data.value = mapLambda(item1, item2)
        }
    }
    data.addSource(liveData2) { item2 ->
        val item1 = this.value
        if (item1 != null && item2 != null) {
            data.value = mapLambda(item1, item2)
        }
    }
    return data
}

fun <First, Second> LiveData<First>.combineLatestSkipNull(liveData2: LiveData<Second>): LiveData<Pair<First, Second>> {
    // For example, if this emits 1 and then liveData2 emits "a", the result is (1, "a"), while the
    // first emission alone yields nothing.
    return combineLatestSkipNull(liveData2) { first, second -> first to second }
}


fun <First, Second, Third> LiveData<First>.combineLatestSkipNull(liveData2: LiveData<Second>, liveData3: LiveData<Third>): LiveData<Triple<First, Second, Third>> {
    return combineLatestSkipNull(liveData2, liveData3) { first, second, third -> Triple(first, second, third) }
}

fun <First, Second, Third, Result> LiveData<First>.combineLatestSkipNull(
    liveData2: LiveData<Second>,
    liveData3: LiveData<Third>,
    mapLambda: (First, Second, Third) -> Result
): LiveData<Result> {
    val data = MediatorLiveData<Result>()
    // Sources are observed only while the result has an active observer, so mapLambda runs only
    // then.
    data.addSource(this) { item1 ->
        val item2 = liveData2.value
        val item3 = liveData3.value
        if (item2 != null && item3 != null && item1 != null) {
            data.value = mapLambda(item1, item2, item3)
        }
    }
    data.addSource(liveData2) { item2 ->
        val item1 = this.value
        val item3 = liveData3.value
        if (item1 != null && item3 != null && item2 != null) {
            data.value = mapLambda(item1, item2, item3)
        }
    }
    data.addSource(liveData3) { item3 ->
        val item1 = this.value
        val item2 = liveData2.value
        if (item1 != null && item2 != null && item3 != null) {
            data.value = mapLambda(item1, item2, item3)
        }
    }
    return data
}
