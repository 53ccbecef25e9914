/*
 * Checks the item detail screen for several items by id, each started through the place helper. It
 * covers a place with its address, contacts, audio and trips, an item with no position, and the
 * planner toggle with the planner screen it leads to. It also checks that a photo tap opens the
 * gallery. Nested fragments are reached through ItemDetailFragment, the activity's first fragment,
 * and its child fragment manager. The planner and gallery are built with Robolectric.buildActivity
 * from the intents the detail started, so they run with exactly the extras the detail sent.
 */
package pl.norririo.treespot.application_basic.screen.place.detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pl.norririo.framework.core.extensions.getIndex
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.gallery.TreespotGalleryActivity
import pl.norririo.framework.treespot_framework.extensions.getIds
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.library.state.ResponseModel
import pl.norririo.treespot.application_basic.ListsContent
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.idle
import pl.norririo.treespot.application_basic.screen.planner.PlannerActivity
import pl.norririo.treespot.application_basic.shoot
import pl.norririo.treespot.application_basic.startScreen
import pl.norririo.treespot.application_basic.texts

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class ItemDetailActivityTest {

    @get:Rule
    val content = ListsContent()

    /**
     * Each call starts a fresh detail screen, so a later screen for the same id shows only what
     * was stored, not an earlier screen's view state.
     */
    private fun place(id: Int) = startScreen<ItemDetailActivity>(Bundle().putItemId(id))

    @Test
    fun showsThePlaceWithItsSoundTripsAndOnlyTheContactsItHas() {
        val screen = place(101)
        screen.shoot("place-detail")
        assertEquals("Torfowisko pod Ruszowem", screen.findViewById<TextView>(R.id.item_name).text)
        assertEquals("Ruszów", screen.findViewById<TextView>(R.id.item_address).text)
        // A click listener marks an active contact: the map entry has one, while phone, www and
        // email have none for item 101.
        assertTrue(screen.findViewById<View>(R.id.info_map).hasOnClickListeners())
        listOf(R.id.info_phone, R.id.info_www, R.id.info_email).forEach { assertFalse(screen.findViewById<View>(it).hasOnClickListeners()) }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.audio_layout).visibility)
        val trips = screen.findViewById<View>(R.id.trips_in_place_fragment).findViewById<RecyclerView>(R.id.list)
        assertEquals(listOf("Pętla wokół Ruszowa"), trips.texts(R.id.item_name))
        // A new content database loads the item again.
        val model = (screen.supportFragmentManager.fragments[0] as ItemDetailFragment).viewModel
        // The test observer counts only Success values of itemEmitter. awaitCount waits, up to
        // RxJava's default timeout, for two of them after onDatabaseChange, and the count must
        // then be exactly 2.
        val loads = model.itemEmitter.filter { it is ResponseModel.Success }.test()
        model.onDatabaseChange()
        assertEquals(2, loads.awaitCount(2).valueCount())
    }

    /** An item with no position (an article, as a scanned code opens it): navigate is off, as the map button is. */
    @Test
    fun navigateIsOffForAnItemWithNoPosition() {
        val screen = place(401)
        val navigate = screen.findViewById<View>(R.id.navigate)
        assertFalse(navigate.isEnabled)
        navigate.performClick()
        // generateSequence drains every started intent until the queue returns null. None of them
        // may be a view intent, so the disabled button launched nothing to navigate with.
        assertTrue(generateSequence { shadowOf(screen).nextStartedActivity }.none { it.action == Intent.ACTION_VIEW })
    }

    @Test
    fun plannerToggleAddsAndRemovesThePlaceAndThePlannerListsIt() {
        val screen = place(102)
        val planner = screen.findViewById<CheckBox>(R.id.planner)
        // Item 102 starts outside the planner. The first click adds it, and idle() lets the change
        // finish before the checkbox is read.
        assertFalse(planner.isChecked)
        planner.performClick()
        idle()
        assertTrue(planner.isChecked)
        // The snackbar's action starts the planner screen, and that started intent is used to
        // build it.
        screen.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        val plannerScreen = Robolectric.buildActivity(PlannerActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        idle()
        plannerScreen.shoot("planner")
        assertEquals(listOf("Wieża widokowa w Przewozie"), plannerScreen.findViewById<RecyclerView>(R.id.list).texts(R.id.item_name))
        // Tab 1 of the planner holds nothing for this content, so its empty view must be visible.
        plannerScreen.findViewById<TabLayout>(R.id.planner_tabs).getTabAt(1)!!.select()
        idle()
        assertEquals(View.VISIBLE, plannerScreen.findViewById<View>(R.id.empty_list_container).visibility)

        planner.performClick()
        idle()
        assertFalse(planner.isChecked)
        // A newly started screen for 102 must also show it unchecked, so the removal outlasts the
        // screen that made it.
        assertFalse(place(102).findViewById<CheckBox>(R.id.planner).isChecked)
    }

    @Test
    fun tappedPhotoOpensTheGalleryAtIt() {
        val screen = place(101)
        // The photo pager is the child fragment in item_photo_pager_container, and its pages are
        // its own child fragments.
        val pager = (screen.supportFragmentManager.fragments[0] as ItemDetailFragment).childFragmentManager.findFragmentById(R.id.item_photo_pager_container)!!
        // The second photo's page (ItemPager numbers its pages in their arguments).
        pager.childFragmentManager.fragments.first { it.arguments?.getInt("ItemPagerPAGE_POSITION") == 1 }.requireView().performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(TreespotGalleryActivity::class.java.name, intent.component!!.className)
        // The gallery gets both photo ids, 501 and 502, and index 1, which is the tapped page.
        assertEquals(listOf(501, 502), intent.extras!!.getIds())
        assertEquals(1, intent.extras!!.getIndex())

        val gallery = Robolectric.buildActivity(TreespotGalleryActivity::class.java, intent).setup().get()
        idle()
        // Built from that intent, the gallery's pager opens on item 1.
        assertEquals(1, gallery.findViewById<ViewPager>(R.id.item_pager).currentItem)
    }
}
