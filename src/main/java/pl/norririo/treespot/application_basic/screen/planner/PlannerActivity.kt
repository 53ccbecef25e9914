/*
 * Shows the planner as tabs over one fragment container. The tab list pairs a title string with a
 * fragment class. Selecting a tab creates a fresh fragment of that class and replaces the
 * container's content with it. The title is pushed before super.onCreate, where
 * BaseTreespotActivity subscribes the toolbar to titleProvider.
 */
package pl.norririo.treespot.application_basic.screen.planner

import android.os.Bundle
import com.google.android.material.tabs.TabLayout
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.screen.planner.planner_fragments.PlannerEventsFragment
import pl.norririo.treespot.application_basic.screen.planner.planner_fragments.PlannerPlacesFragment
import pl.norririo.treespot.application_basic.screen.planner.planner_fragments.PlannerTripsFragment
import pl.norririo.treespot.application_core.BaseTreespotActivity

/**
 * The places, trips and events in the planner, one tab each. Each list takes its view model and
 * the filter view model from this activity, as on the list screens.
 */
class PlannerActivity : BaseTreespotActivity() {

    /**
     * Its own layout instead of activity_base; it must contain planner_tabs, which is used without
     * a null check, and fragment_container.
     */
    override val layoutId: Int = R.layout.activity_planner

    override val titleProvider: RxRelay<String> = RxRelay()

    override var dataFragment: AbstractPostFragment = PlannerPlacesFragment()

    /**
     * Order sets tab positions, since onTabSelected indexes this list by tab.position. Each class
     * needs a public no-argument constructor for newInstance.
     */
    private val tabs: List<Pair<Int, Class<out AbstractPostFragment>>> = listOf(
            R.string.places to PlannerPlacesFragment::class.java,
            R.string.trips to PlannerTripsFragment::class.java,
            R.string.events to PlannerEventsFragment::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        titleProvider.pushToRelay(getString(R.string.planner))
        super.onCreate(savedInstanceState)
        val tabLayout = findViewById<TabLayout>(R.id.planner_tabs)
        // Tabs are added unselected, so no fragment is created while building them.
        tabs.forEach { (title, _) -> tabLayout.addTab(tabLayout.newTab().setText(title), false) }
        // Selects the tab of the fragment the base class kept, restored or default, before the
        // listener exists, so it is not replaced. With no match, indexOfFirst gives -1, getTabAt
        // returns null and no tab is selected.
        tabLayout.getTabAt(tabs.indexOfFirst { it.second.isInstance(dataFragment) })?.select()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // A tab's fragment gets no arguments, unlike the first one, which got the Intent's
            // extras from the base class.
            override fun onTabSelected(tab: TabLayout.Tab) = show(tabs[tab.position].second.newInstance())
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun show(fragment: AbstractPostFragment) {
        // Kept current so later code reading dataFragment sees the visible tab's fragment.
        dataFragment = fragment
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
    }
}
