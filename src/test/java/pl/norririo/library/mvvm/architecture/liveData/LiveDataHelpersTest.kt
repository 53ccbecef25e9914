/*
 * Checks the LiveData helpers by recording each derived LiveData's values with forever observers
 * and setting the sources in a fixed order. The helpers are combineLatestSkipNull, filter, scan,
 * zipSkipNull and setEvent with its read-once LifecycledObject.
 */
package pl.norririo.library.mvvm.architecture.liveData

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.norririo.library.lifecycledObject.LifecycledObject

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveDataHelpersTest {

    /**
     * observeForever needs no lifecycle owner, so each value is added to the list the moment it is
     * set.
     */
    private fun <T> LiveData<T>.values() = mutableListOf<T>().also { list -> observeForever { list += it } }

    @Test
    fun combineFilterScanAndEventsEmitByTheirRules() {
        val first = MutableLiveData<Int>()
        val second = MutableLiveData<String>()
        val combined = first.combineLatestSkipNull(second).values()
        val even = first.filter { it % 2 == 0 }.values()
        val sum = first.scan(100) { total, value -> total + value }.values()
        // Traced: 1 alone gives no pair, "a" gives 1 to "a", and 2 gives 2 to "a". filter keeps
        // only 2. scan from 100 gives 101, then 103.
        first.value = 1
        second.value = "a"
        first.value = 2

        assertEquals(listOf(1 to "a", 2 to "a"), combined)
        assertEquals(listOf(2), even)
        assertEquals(listOf(101, 103), sum)

        val events = MutableLiveData<LifecycledObject<String>>()
        events.setEvent(null)
        events.setEvent("open")
        // The first getObject returns "open" and the second null: an event's value can be read
        // only once.
        assertEquals(listOf("open", null), listOf(events.value!!.getObject(), events.value!!.getObject()))

        // A null second value takes its index and emits nothing: 2 pairs with null, 3 with "b".
        val labels = MutableLiveData<String?>()
        val zipped = first.zipSkipNull(labels) { number, label -> "$number$label" }.values()
        labels.value = null
        first.value = 3
        labels.value = "b"
        assertEquals(listOf("3b"), zipped)
    }
}
