/*
 * Checks the two category hub screens, places and trips, both started with the bundle hubExtras
 * builds. For places, tapping a top category opens a CategoryDialog nested in the first fragment's
 * child fragment manager, and tapping a subcategory there starts the place list. For trips,
 * tapping a top category starts the trip list directly. Started activities are read from the
 * shadow's queue, so each check inspects the intent without launching the next screen.
 */
package pl.norririo.treespot.application_basic.screen.listCategory.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.dialog.CategoryDialog
import pl.norririo.framework.treespot_framework.extensions.getCategoryId
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.treespot.application_basic.ListsContent
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.idle
import pl.norririo.treespot.application_basic.screen.place.placeList.PlaceListActivity
import pl.norririo.treespot.application_basic.screen.trip.list.TripListActivity
import pl.norririo.treespot.application_basic.shoot
import pl.norririo.treespot.application_basic.startScreen
import pl.norririo.treespot.application_basic.texts

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class CategoryListActivityTest {

    @get:Rule
    val content = ListsContent()

    /**
     * Both hubs get a category type and the load-by-category-type task, differing only in the
     * type.
     */
    private fun hubExtras(type: CategoryType) = Bundle().putCategoryType(type).putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE)

    @Test
    fun placesHubShowsTopCategoriesAndRecommendedPlacesAndOpensASubcategorysList() {
        val hub = startScreen<CategoryListActivity>(hubExtras(CategoryType.PLACE))
        val grid = hub.findViewById<RecyclerView>(R.id.category_list)
        hub.shoot("places-hub")

        assertEquals(listOf("Przyroda", "Zabytki"), grid.texts(R.id.category_parent_name))
        assertEquals("Torfowisko pod Ruszowem", hub.findViewById<View>(R.id.recommended_items_pager).findViewById<TextView>(R.id.item_name).text)
        assertEquals("Miejsca", hub.findViewById<TextView>(R.id.toolbar_title).text)

        // Clicking the first grid cell, Przyroda, needs idle() before the dialog can be found,
        // since it only appears after queued work runs.
        grid.getChildAt(0).performClick()
        idle()
        // The dialog lives under the tag categoryDialog in the child fragment manager of the hub's
        // first fragment, not in the activity's manager.
        val dialog = hub.supportFragmentManager.fragments.first().childFragmentManager.findFragmentByTag("categoryDialog") as CategoryDialog
        val choices = dialog.requireView().findViewById<RecyclerView>(R.id.category_list)
        // The dialog lists the tapped parent first and then its subcategory, so index 1 is the
        // subcategory.
        assertEquals(listOf("Przyroda", "Rezerwaty"), choices.texts(R.id.category_parent_name))
        choices.getChildAt(1).performClick()

        // The subcategory opens the place list with category id 2. The task is checked as a key
        // named after the enum, LOAD_BY_CATEGORY_ID.name, which is how the extras hold it.
        val list = shadowOf(hub).nextStartedActivity
        assertEquals(PlaceListActivity::class.java.name, list.component!!.className)
        assertEquals(2, list.extras!!.getCategoryId())
        assertEquals(true, list.extras!!.containsKey(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID.name))
    }

    @Test
    fun tripsHubShowsTopCategoriesAndRecommendedTripsAndOpensACategorysList() {
        val hub = startScreen<CategoryTripListActivity>(hubExtras(CategoryType.TRIP))
        val grid = hub.findViewById<RecyclerView>(R.id.category_list)
        hub.shoot("trips-hub")

        assertEquals(listOf("Trasy rowerowe", "Trasy piesze"), grid.texts(R.id.category_parent_name))
        assertEquals("Pętla wokół Ruszowa", hub.findViewById<View>(R.id.recommended_items_pager).findViewById<TextView>(R.id.item_name).text)

        // No idle() is needed here, because the second trip category starts the trip list straight
        // from the click, with category id 5.
        grid.getChildAt(1).performClick()
        val list = shadowOf(hub).nextStartedActivity
        assertEquals(TripListActivity::class.java.name, list.component!!.className)
        assertEquals(5, list.extras!!.getCategoryId())
    }
}
