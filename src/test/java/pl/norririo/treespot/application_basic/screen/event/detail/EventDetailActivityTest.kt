/*
 * Opens the event detail screen for item 301 after ListsContent has loaded the content. It checks
 * the event's name, that the start date label is shown, and that the places fragment lists one
 * place.
 */
package pl.norririo.treespot.application_basic.screen.event.detail

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.treespot.application_basic.ListsContent
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.startScreen
import pl.norririo.treespot.application_basic.texts

@RunWith(RobolectricTestRunner::class)
class EventDetailActivityTest {

    @get:Rule
    val content = ListsContent()

    @Test
    fun showsTheEventWithItsDatesAndPlace() {
        // startScreen idles the looper after setup, so the event's data is shown before the
        // checks.
        val screen = startScreen<EventDetailActivity>(Bundle().putItemId(301))
        assertEquals("Festyn leśny", screen.findViewById<TextView>(R.id.item_name).text)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.item_date_start_label).visibility)
        // The list is looked up inside the places fragment's view, so the places list is read and
        // not another view with the id list.
        val places = screen.findViewById<View>(R.id.places_in_event_fragment).findViewById<RecyclerView>(R.id.list)
        assertEquals(listOf("Torfowisko pod Ruszowem"), places.texts(R.id.item_name))
    }
}
