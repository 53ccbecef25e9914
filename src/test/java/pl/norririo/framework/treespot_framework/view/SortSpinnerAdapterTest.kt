/*
 * Tests two views with Robolectric. A Spinner given SortSpinnerAdapter must show each sort
 * option's name and report the chosen option's own id. TreespotProgressBar's indeterminate
 * animation runs on the main looper, which is advanced by hand so the progress can be read while
 * the bar is detached and after it is attached again.
 */
package pl.norririo.framework.treespot_framework.view

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionSortOption
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SortSpinnerAdapterTest {

    @Test
    fun spinnerListsTheSortOptionsByNameAndId() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val spinner = Spinner(context)
        spinner.adapter = SortSpinnerAdapter(listOf(CollectionSortOption("Nazwa", 4), CollectionSortOption("Odległość", 9, true)), context)

        spinner.setSelection(1)

        val adapter = spinner.adapter
        // Each row view is a TextView holding the option's name.
        assertEquals(listOf("Nazwa", "Odległość"), (0 until adapter.count).map { (adapter.getView(it, null, spinner) as TextView).text.toString() })
        // The selected id is the option's id 9, not its position 1.
        assertEquals(9L to CollectionSortOption("Odległość", 9, true), spinner.selectedItemId to spinner.selectedItem)
    }

    @Test
    fun progressBarLoopRestsWhileDetachedAndGoesOnWhenShownAgain() {
        val content = Robolectric.buildActivity(Activity::class.java).setup().get().findViewById<ViewGroup>(android.R.id.content)
        val bar = TreespotProgressBar(content.context).also(content::addView)
        // Starting the animation sets the progress to 1, which stays there while the bar is
        // detached.
        bar.startAnimationForIndeterminateTask()
        content.removeView(bar)
        // Advancing the looper by 50 ms runs any pending animation steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertEquals(1, bar.progress)
        content.addView(bar)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // Once the bar is attached again, the same 50 ms moves the progress past 1.
        assertTrue(bar.progress > 1)
    }
}
