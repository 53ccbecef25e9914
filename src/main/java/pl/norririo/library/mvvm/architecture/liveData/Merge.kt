/*
 * Combines two LiveData of one type into a single LiveData that, while observed, re-emits
 * whichever source changed last.
 */
package pl.norririo.library.mvvm.architecture.liveData

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

infix fun <T> LiveData<T>.merge(liveData2: LiveData<T>): LiveData<T> =
    MediatorLiveData<T>().apply {
        val liveData1 = this@merge
        addSource(liveData1) { value = it }
        addSource(liveData2) { value = it }
    }
