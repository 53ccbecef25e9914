/*
 * Exercises the event list screen at a fixed 360x640dp xxhdpi configuration. It starts the screen
 * for the event category and checks the listed names, the calendar decorator's dates and the
 * new-item state for the shown ids. It then opens the sliding calendar and drives the month picker
 * dialog by pushing month entries straight into its subject. Each check that follows a click or a
 * subject push runs after idle(), so the screen's queued work is handled first.
 */
package pl.norririo.treespot.application_basic.screen.event.list

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.views.fullScreenAware.FullScreenAwareSlidingPanel
import pl.norririo.framework.core_treespot_framework.intro.TreespotItemType
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.entities.SimpleEvent
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.framework.treespot_framework.filterAndSort.filterDialogs.BaseMonthPickerDialog
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.library.lists.recyclerView.normal.MultiViewRecyclerAdapter
import pl.norririo.treespot.application_basic.ListsContent
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.idle
import pl.norririo.treespot.application_basic.shoot
import pl.norririo.treespot.application_basic.startScreen
import pl.norririo.treespot.application_basic.texts
import pl.norririo.treespot.luzyce_bory.intro.CachedNewItemsPreferences

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class EventListActivityTest {

    @get:Rule
    val content = ListsContent()

    @Test
    fun listShowsComingEventsByStartWithTheirDaysNarrowsToAPickedMonthAndBackAndRecordsTheIds() {
        // Preferences are created before the screen starts and queried after it has shown the
        // list, for the same event ids.
        val preferences = CachedNewItemsPreferences()
        val screen = startScreen<EventListActivity>(Bundle().putCategoryType(CategoryType.EVENT).putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE))
        val list = screen.findViewById<RecyclerView>(R.id.list)
        screen.shoot("event-list")

        assertEquals(listOf("Festyn leśny", "Noc nietoperzy"), list.texts(R.id.item_name))
        // The adapter's items are read back as SimpleEvent, so later steps derive expected dates
        // and months from the data the list shows. The cast is unchecked because of type erasure.
        @Suppress("UNCHECKED_CAST")
        val events = (list.adapter as MultiViewRecyclerAdapter<SimpleEvent>).items
        // The decorator must hold one CalendarDay per listed event, built from each dateStart in
        // list order, so a missing or extra date fails the comparison.
        assertEquals(events.map { CalendarDay.from(it.dateStart) }, screen.eventDecorator.dates)
        // Once the list has been shown, loadNewItems must give 0 for ids 301 and 302 of the event
        // type.
        assertEquals(0, preferences.loadNewItems(TreespotItemType.EVENT, listOf(301, 302)))
        // The calendar is moved to the first event's day before the panel expands, so the expanded
        // calendar shows a month holding a marked date.
        screen.findViewById<MaterialCalendarView>(R.id.calendar_view).currentDate = CalendarDay.from(events[0].dateStart)
        screen.findViewById<FullScreenAwareSlidingPanel>(R.id.calendar_sliding_panel).expand()
        idle()
        screen.shoot("event-calendar")

        // The picker is opened by a real click, and idle() lets the dialog be added before it is
        // looked up.
        screen.findViewById<View>(R.id.month_picker).performClick()
        idle()
        // The dialog is found by the screen's own MONTH_PICKER_TAG, so the test and the screen use
        // the same tag.
        val dialog = screen.supportFragmentManager.findFragmentByTag(screen.MONTH_PICKER_TAG) as BaseMonthPickerDialog
        // Date.month is zero-based, while the months list is offset by one. For example, an event
        // starting in May gives 4 and selects months[5]. The entry at index 0 is the one that
        // later restores the full list.
        val month = events[0].dateStart!!.month
        dialog.subject.onNext(dialog.months[month + 1])
        idle()
        // The first element of the chosen entry is the label the month TextView must show.
        assertEquals(dialog.months[month + 1].first, screen.findViewById<TextView>(R.id.month).text)
        // Expected names are the events whose start month matches, kept in list order. The first
        // event always matches, since its month was the one picked.
        assertEquals(events.filter { it.dateStart!!.month == month }.map { it.name }, list.texts(R.id.item_name))

        // Pushing months[0] must bring back both events, the same list as before a month was
        // picked.
        dialog.subject.onNext(dialog.months[0])
        idle()
        assertEquals(listOf("Festyn leśny", "Noc nietoperzy"), list.texts(R.id.item_name))
    }
}
