/*
 * Pages child fragments that are built on demand from ids. load stores the ids and a creator and
 * refreshes the adapter, which creates each page when it is needed and writes the page's position
 * into that page's arguments. A lifecycle callback on the child fragment manager reads that
 * position back once the page's view exists and attaches the click listener. While the fragment is
 * resumed and scrolling is switched on, a main-thread handler moves forward one page per interval,
 * wrapping round to the first page, and every page change restarts the wait.
 */
package pl.norririo.library.photopager

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * Pages the fragments made for a list of ids (see [load]) and reports the clicked page's position.
 * Built by [ItemBuilder], whose arguments it reads: auto-scroll and its interval, a layout holding
 * a ViewPager with id `item_pager`, a "n/m" counter view and the first page.
 */
open class ItemPager : Fragment() {

    /**
     * This list is empty until load is called, and getCount reads it, so the pager shows no pages
     * before load.
     */
    private var ids: List<Int> = emptyList()
    private var creator: (Int) -> Fragment = { Fragment() }
    private var onItemClick: (Int) -> Unit = {}

    private var pager: ViewPager? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The index wraps around, so with 3 ids page 2 moves to page 0; the empty check avoids a
     * modulo by zero.
     */
    private val scrollToNext = Runnable {
        pager?.run { if (ids.isNotEmpty()) currentItem = (currentItem + 1) % ids.size }
    }

    fun setOnItemClick(listener: (position: Int) -> Unit) {
        onItemClick = listener
    }

    /**
     * @param creator Makes the page for an id.
     */
    fun load(ids: List<Int>, creator: (Int) -> Fragment) {
        this.ids = ids
        this.creator = creator
        // pager is null before the view is created and after it is destroyed; in that case the
        // adapter built in onViewCreated reads the new ids.
        pager?.adapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each page's root view reports a click on its page.
        childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, page: Fragment, view: View, state: Bundle?) {
                // Pages that this adapter did not make lack the key and get -1, so they get no
                // click listener.
                val position = page.arguments?.getInt(PAGE_POSITION, -1) ?: -1
                if (position >= 0) view.setOnClickListener { onItemClick(position) }
            }
        }, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(requireArguments().getInt(ItemBuilder.LAYOUT_RES, R.layout.photopager_item_pager), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val counter = requireArguments().getInt(ItemBuilder.COUNTER_ID, 0).takeIf { it != 0 }
            ?.let { view.findViewById<TextView>(it) }
        pager = view.findViewById<ViewPager>(R.id.item_pager).apply {
            // With this behaviour only the visible page is resumed, and the other pages stop at
            // STARTED.
            adapter = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount() = ids.size
                override fun getItem(position: Int): Fragment = creator(ids[position]).apply {
                    arguments = (arguments ?: Bundle()).apply { putInt(PAGE_POSITION, position) }
                }
                // POSITION_NONE makes notifyDataSetChanged rebuild every page, so a new load
                // replaces pages even at the same positions.
                override fun getItemPosition(page: Any) = PagerAdapter.POSITION_NONE
            }
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    counter?.text = "${position + 1}/${ids.size}"
                    scheduleScroll()
                }
            })
            currentItem = requireArguments().getInt(ItemBuilder.INDEX, 0)
            // The counter is also set directly here so it shows without waiting for a page change;
            // an empty list gives a blank counter instead of "1/0".
            counter?.text = if (ids.isEmpty()) "" else "${currentItem + 1}/${ids.size}"
        }
    }

    override fun onResume() {
        super.onResume()
        scheduleScroll()
    }

    override fun onPause() {
        // Removing the pending scroll keeps a paused pager still, and onResume schedules it again.
        handler.removeCallbacks(scrollToNext)
        super.onPause()
    }

    override fun onDestroyView() {
        // Setting pager to null lets load and scrollToNext do nothing while there is no view.
        pager = null
        super.onDestroyView()
    }

    /** Counts the interval again from now, so a page turned by hand stays for a whole interval. */
    private fun scheduleScroll() {
        handler.removeCallbacks(scrollToNext)
        // The isResumed check stops a page change reported while paused from starting the timer.
        if (isResumed && requireArguments().getBoolean(ItemBuilder.SCROLLABLE)) {
            handler.postDelayed(scrollToNext, requireArguments().getLong(ItemBuilder.INTERVAL))
        }
    }

    private companion object {
        const val PAGE_POSITION = "ItemPagerPAGE_POSITION"
    }
}
