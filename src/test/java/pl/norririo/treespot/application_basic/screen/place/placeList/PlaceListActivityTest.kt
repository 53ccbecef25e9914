/*
 * Follows one path through the place list. Location is granted and the user moved to a fixed
 * point, then the list is checked for order and distances. It is then narrowed through the filter
 * panel and its category dialog, and finally used to open the global map and a place's detail.
 * Filtering takes two steps: choosing a category in the dialog only relabels the panel's category
 * button, and the list changes once the panel's filter button is pressed. Started activities are
 * read from the shadow's queue.
 */
package pl.norririo.treespot.application_basic.screen.place.placeList

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core_treespot_framework.tasks.GlobalMapTasks
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.extensions.getItemId
import pl.norririo.framework.treespot_framework.extensions.getMapUpdateStrategy
import pl.norririo.framework.treespot_framework.extensions.getRawSql
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.framework.treespot_framework.filterAndSort.TreespotFilterFragment
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.treespot.application_basic.ListsContent
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.grantLocation
import pl.norririo.treespot.application_basic.idle
import pl.norririo.treespot.application_basic.moveUserTo
import pl.norririo.treespot.application_basic.screen.filter.FilterCategoryDialog
import pl.norririo.treespot.application_basic.screen.map.GlobalMapActivity
import pl.norririo.treespot.application_basic.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.application_basic.shoot
import pl.norririo.treespot.application_basic.startScreen
import pl.norririo.treespot.application_basic.texts

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class PlaceListActivityTest {

    @get:Rule
    val content = ListsContent()

    @Test
    fun listShowsPlacesByWeightWithDistanceFiltersByCategoryAndOpensMapAndDetail() {
        grantLocation()
        val screen = startScreen<PlaceListActivity>(Bundle().putCategoryType(CategoryType.PLACE).putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE))
        // The user is moved after the screen starts, and the distances read below are measured
        // from this point.
        moveUserTo(51.4055, 15.1782)
        val list = screen.findViewById<RecyclerView>(R.id.list)
        screen.shoot("place-list")

        // Places are in weight order, not distance order, so the place 17 km away comes before the
        // one 1.6 km away.
        assertEquals(listOf("Torfowisko pod Ruszowem", "Wieża widokowa w Przewozie", "Leśne jezioro"), list.texts(R.id.item_name))
        // Distance text sits in a TextSwitcher, so the shown value is read from its current view.
        // Only children laid out in the list are counted.
        val distances = (0 until list.childCount).map {
            (list.getChildAt(it).findViewById<TextSwitcher>(R.id.item_distance_from_user_switcher).currentView as TextView).text.toString()
        }
        assertEquals(listOf("0 m", "17 km", "1.6 km"), distances)
        assertEquals("Miejsca", screen.findViewById<TextView>(R.id.toolbar_title).text)

        screen.findViewById<View>(R.id.toolbar_filter_button).performClick()
        idle()
        val panel = screen.supportFragmentManager.findFragmentById(R.id.filter_container) as TreespotFilterFragment
        // Child 1 of the filter menu is the category button, and its text later shows the chosen
        // category.
        val categoryButton = panel.requireView().findViewById<ViewGroup>(R.id.filter_menu).getChildAt(1)
        categoryButton.performClick()
        idle()
        // The dialog is a child of the filter panel, found under the panel's FILTER_DIALOG_TAG.
        val dialog = panel.childFragmentManager.findFragmentByTag(TreespotFilterFragment.FILTER_DIALOG_TAG) as FilterCategoryDialog
        // Ticking the second parent's checkbox and confirming picks Zabytki.
        dialog.requireView().findViewById<RecyclerView>(R.id.category_list).getChildAt(1).findViewById<View>(R.id.filter_parent_checkbox).performClick()
        dialog.requireView().findViewById<View>(R.id.confirm).performClick()
        idle()
        assertEquals("Zabytki", (categoryButton as TextView).text)
        screen.shoot("place-list-filter")
        // Only this button applies the filter; after it, the list holds the single place of that
        // category.
        panel.requireView().findViewById<View>(R.id.filter_button).performClick()
        idle()
        assertEquals(listOf("Wieża widokowa w Przewozie"), list.texts(R.id.item_name))

        // The map is opened with the list's SQL: a raw-SQL task key, a statement with an item type
        // parameter, and POIS as the only update strategy.
        screen.findViewById<View>(R.id.map_button).performClick()
        val map = shadowOf(screen).nextStartedActivity
        assertEquals(GlobalMapActivity::class.java.name, map.component!!.className)
        assertTrue(map.extras!!.containsKey(GlobalMapTasks.LOAD_POIS_FROM_RAW_SQL.name))
        assertTrue(map.extras!!.getRawSql().statement.contains("item.type = ?"))
        assertEquals(listOf(MapUpdateStrategy.POIS), map.extras!!.getMapUpdateStrategy())

        // After filtering, row 0 is item 102, the one place left.
        list.getChildAt(0).performClick()
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(ItemDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(102, detail.extras!!.getItemId())
    }
}
