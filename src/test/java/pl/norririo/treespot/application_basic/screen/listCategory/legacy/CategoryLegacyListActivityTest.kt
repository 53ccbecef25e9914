/*
 * Checks the older expandable category list for places. It lists an all-items row before the top
 * categories. A tap on a top category expands its subcategories beneath it, and a tap on a
 * subcategory starts the place list for that category.
 */
package pl.norririo.treespot.application_basic.screen.listCategory.legacy

import android.os.Bundle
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
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.extensions.getCategoryId
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.treespot.application_basic.ListsContent
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.idle
import pl.norririo.treespot.application_basic.screen.place.placeList.PlaceListActivity
import pl.norririo.treespot.application_basic.shoot
import pl.norririo.treespot.application_basic.startScreen
import pl.norririo.treespot.application_basic.texts

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class CategoryLegacyListActivityTest {

    @get:Rule
    val content = ListsContent()

    @Test
    fun listShowsAllAndTheTopCategoriesExpandsOneAndOpensASubcategorysList() {
        val screen = startScreen<CategoryLegacyListActivity>(Bundle().putCategoryType(CategoryType.PLACE))
        val list = screen.findViewById<RecyclerView>(R.id.category_list)
        // Row 0 is the all-items entry, so top categories start at index 1.
        assertEquals(listOf("Wszystkie", "Przyroda", "Zabytki"), list.texts(R.id.category_parent_name))

        // Tapping Przyroda at index 1 expands it, and idle() lets the inserted child rows lay out
        // before they are read.
        list.getChildAt(1).performClick()
        idle()
        screen.shoot("legacy-categories")
        // The first child appears directly after its parent, at index 2, and uses the child name
        // view rather than the parent one.
        assertEquals("Rezerwaty", list.getChildAt(2).findViewById<TextView>(R.id.category_child_name).text.toString())
        list.getChildAt(2).performClick()
        val places = shadowOf(screen).nextStartedActivity
        assertEquals(PlaceListActivity::class.java.name, places.component!!.className)
        // Id 2 matches what the dialog-based hub sends for the same subcategory.
        assertEquals(2, places.extras!!.getCategoryId())
    }
}
