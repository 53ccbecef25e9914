/*
 * Pairs the n-th non-null emission of one LiveData with the n-th emission of another, and emits
 * the mapped pair once both exist.
 */
package pl.norririo.library.mvvm.architecture.liveData

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

fun <First, Second, Result> LiveData<First>.zipSkipNull(
    liveData2: LiveData<Second>,
    mapLambda: (First, Second) -> Result
): LiveData<Result> {
    val data = MediatorLiveData<Result>()
    // Values of both sources are paired by their emission index
    val firstList = ArrayList<First>()
    val secondList = ArrayList<Second>()

    // A null first value is not stored, so it does not use up an index.
    data.addSource(this) { newFirstValue: First? ->
        newFirstValue?.let { firstValue ->
            val index = firstList.size
            firstList.add(firstValue)

            val secondValue = secondList.getOrNull(index)

            // Example: the first source emits A then B, and the second then emits X; X gets index
            // 0, so mapLambda(A, X) is emitted.
            if (secondValue != null) {
                data.value = mapLambda.invoke(firstValue, secondValue)
            }
        }
    }
    data.addSource(liveData2) { newSecondValue ->
        val index = secondList.size
        // Unlike the first source, a null second value is stored and takes an index, so its pair
        // is never emitted.
        secondList.add(newSecondValue)

        val firstValue = firstList.getOrNull(index)

        if (firstValue != null && newSecondValue != null) {
            data.value = mapLambda.invoke(firstValue, newSecondValue)
        }
    }

    return data
}
