/*
 * Tests the pager fragment built by ItemBuilder under Robolectric. It must show one page from the
 * given factory for each id, advance by itself after the set delay, and report the clicked page's
 * position rather than its id. The fragment is added to a real activity, and the shown page is the
 * resumed child fragment.
 */
package pl.norririo.library.photopager

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ItemPagerTest {

    /**
     * Shows "item" and the id from its arguments. requireArguments throws if the factory set none.
     */
    class Page : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
            TextView(inflater.context).apply { text = "item ${requireArguments().getInt("id")}" }
    }

    @Test fun showsAPageForEachIdScrollsOnItsOwnAndReportsTheClickedPosition() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val clicked = mutableListOf<Int>()
        // Scrolling on, with a 5000 ms delay, which the 5 s idle below relies on.
        val pager = ItemBuilder().setScrollable(true, 5000L).build().apply {
            setOnItemClick { clicked += it }
            load(listOf(7, 8, 9)) { id -> Page().apply { arguments = Bundle().apply { putInt("id", id) } } }
        }
        // commitNow adds the fragment at once, so its view exists after the looper is idled.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, pager).commitNow()
        ShadowLooper.idleMainLooper()
        val viewPager = pager.requireView().findViewById<ViewPager>(R.id.item_pager)
        // first() throws if no child page is resumed.
        fun shownPage() = pager.childFragmentManager.fragments.first { it.isResumed }.requireView() as TextView

        assertEquals(3, viewPager.adapter!!.count)
        assertEquals("item 7", shownPage().text)
        // 5 s of looper time moves the pager one page, from 0 to 1.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertEquals(1, viewPager.currentItem)
        assertEquals("item 8", shownPage().text)

        shownPage().performClick()
        // The listener gets position 1, not the page's id 8.
        assertEquals(listOf(1), clicked)
    }
}
