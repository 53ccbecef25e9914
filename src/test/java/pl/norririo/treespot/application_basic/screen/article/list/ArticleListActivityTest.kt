/*
 * Opens the article list after ListsContent has started the app and its services have loaded the
 * content. It draws the screen to a file, checks the names in the rows shown, and checks that
 * tapping the second row starts ArticleDetailActivity with item id 402. Native graphics and a
 * fixed 360 by 640 dp xxhdpi screen keep the screenshot's size fixed.
 */
package pl.norririo.treespot.application_basic.screen.article.list

import android.os.Bundle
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
import pl.norririo.framework.treespot_framework.extensions.getItemId
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.treespot.application_basic.ListsContent
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.screen.article.detail.ArticleDetailActivity
import pl.norririo.treespot.application_basic.shoot
import pl.norririo.treespot.application_basic.startScreen
import pl.norririo.treespot.application_basic.texts

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class ArticleListActivityTest {

    @get:Rule
    val content = ListsContent()

    @Test
    fun listShowsTheRegionsArticlesAndOpensOne() {
        // Category type ARTICLE and the LOAD_BY_CATEGORY_TYPE task go in the extras. startScreen
        // also idles the looper while the list loads.
        val screen = startScreen<ArticleListActivity>(Bundle().putCategoryType(CategoryType.ARTICLE).putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE))
        val list = screen.findViewById<RecyclerView>(R.id.list)
        // Written to target/screens/lists-article-list.png.
        screen.shoot("article-list")

        // Only rows that have views are read, in the order shown.
        assertEquals(listOf("Historia Łużyc", "Bory Dolnośląskie"), list.texts(R.id.item_name))
        list.getChildAt(1).performClick()
        // Robolectric only records the intent; the detail screen is not started.
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(ArticleDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(402, detail.extras!!.getItemId())
    }
}
