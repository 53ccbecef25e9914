/*
 * Drives the trip list screen end to end under Robolectric. It opens the list for the trip
 * category with location granted and the user placed, then checks the rows. It then works the
 * filter panel's length range bar and applies it, and follows the map button and the first row to
 * the activities they start. The ListsContent rule supplies the content each step reads. Every
 * step runs in sequence on one screen, and each started activity is taken off Robolectric's queue
 * in click order, so reordering the clicks changes which intent each assertion reads.
 */
package pl.norririo.treespot.application_basic.screen.trip.list

import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.appyvet.materialrangebar.RangeBar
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
import pl.norririo.framework.core_treespot_framework.router.RouterTypePickHelper
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.baseViewModel.TreespotFilterViewModel
import pl.norririo.framework.treespot_framework.extensions.getItemId
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.framework.treespot_framework.filterAndSort.FilterModelType
import pl.norririo.framework.treespot_framework.filterAndSort.TreespotFilterFragment
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.framework.treespot_framework.taskFactories.RouterMapTaskFactory
import pl.norririo.library.state.ResponseState
import pl.norririo.treespot.application_basic.ListsContent
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.grantLocation
import pl.norririo.treespot.application_basic.idle
import pl.norririo.treespot.application_basic.moveUserTo
import pl.norririo.treespot.application_basic.screen.map.GlobalMapActivity
import pl.norririo.treespot.application_basic.screen.trip.detail.TripDetailActivity
import pl.norririo.treespot.application_basic.shoot
import pl.norririo.treespot.application_basic.startScreen
import pl.norririo.treespot.application_basic.texts

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class TripListActivityTest {

    @get:Rule
    val content = ListsContent()

    @Test
    fun listShowsTripsByDistanceWithLengthAndDurationFiltersByLengthAndOpensMapAndDetail() {
        grantLocation()
        val screen = startScreen<TripListActivity>(Bundle().putCategoryType(CategoryType.TRIP).putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE))
        // The user is placed only after the screen has started, and the rows below are expected in
        // the order that fits this position.
        moveUserTo(51.4795, 14.9512)
        val list = screen.findViewById<RecyclerView>(R.id.list)
        screen.shoot("trip-list")

        assertEquals(listOf("Nad Nysą z Przewozu", "Pętla wokół Ruszowa"), list.texts(R.id.item_name))
        assertEquals(listOf("12 km", "9.8 km"), list.texts(R.id.item_distance))
        assertEquals(listOf("60 min", "2 h 30 min"), list.texts(R.id.item_duration))
        // The list emitter's first value must already be a success state, so the load has finished
        // by the time the rows are read.
        assertEquals(ResponseState.SUCCESS, screen.viewModel.listEmitter.blockingFirst().toState())

        screen.findViewById<View>(R.id.toolbar_filter_button).performClick()
        idle()
        val panel = screen.supportFragmentManager.findFragmentById(R.id.filter_container) as TreespotFilterFragment
        val menu = panel.requireView().findViewById<ViewGroup>(R.id.filter_menu)
        // single() fails unless the filter menu holds exactly one RangeBar among its direct
        // children, and its label is the child right after it.
        val range = (0 until menu.childCount).map(menu::getChildAt).filterIsInstance<RangeBar>().single()
        // Moving the lower pin from tick 0 to tick 10 raises the minimum length to 10 km, which
        // the label then shows with the upper bound of 12.
        drag(range, from = 0, to = 10)
        assertEquals("Długość trasy (km): 10 - 12", (menu.getChildAt(menu.indexOfChild(range) + 1) as TextView).text)
        screen.shoot("trip-list-filter")
        panel.requireView().findViewById<View>(R.id.filter_button).performClick()
        idle()
        // Only the 12 km trip is kept, because the 9.8 km one falls below the new 10 km minimum.
        assertEquals(listOf("Nad Nysą z Przewozu"), list.texts(R.id.item_name))
        // The panel's view made again (as from the back stack) submits its own sort alone.
        screen.supportFragmentManager.beginTransaction().detach(panel).commitNow()
        screen.supportFragmentManager.beginTransaction().attach(panel).commitNow()
        idle()
        panel.requireView().findViewById<View>(R.id.filter_button).performClick()
        idle()
        assertEquals(1, panel.filterViewModel.pickedCollectionSortSubject.blockingFirst().size)

        screen.findViewById<View>(R.id.map_button).performClick()
        // nextStartedActivity takes the oldest queued intent, so this reads the map start and the
        // next read gets the detail start.
        val map = shadowOf(screen).nextStartedActivity
        assertEquals(GlobalMapActivity::class.java.name, map.component!!.className)
        assertTrue(map.extras!!.containsKey(RouterTypePickHelper.PREPARE_GLOBAL_ROUTER.name))

        list.getChildAt(0).performClick()
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(TripDetailActivity::class.java.name, detail.component!!.className)
        // After filtering, the first row is the 12 km trip, whose item id is expected to be 202.
        assertEquals(202, detail.extras!!.getItemId())
        assertTrue(detail.extras!!.containsKey(RouterMapTaskFactory.SELECT_TRIP_BY_ID.name))

        // Filter models loaded for places next are not linked as a trip's too.
        val filters = screen.filterViewModel as TreespotFilterViewModel
        val models = filters.filterViewModelSubject.test()
        filters.loadFilterModels(CategoryType.PLACE)
        // Only values after the first one are checked: loading for places must emit exactly one
        // list, holding only a CategoryDialog model.
        assertEquals(listOf(listOf(FilterModelType.CategoryDialog::class)), models.values().drop(1).map { it.map { model -> model::class } })
    }

    /** Drags the range bar's pin from one tick to another. */
    private fun drag(range: RangeBar, from: Int, to: Int) {
        val inset = 20 * range.resources.displayMetrics.density
        // Maps a tick to an x position inside the bar, leaving the inset on each side. For
        // example, at density 3 (xxhdpi) the inset is 60 px, so on a 900 px bar with 11 ticks,
        // tick 10 lands at 60 + 780 * 10 / 10 = 840 px.
        fun x(tick: Int) = inset + (range.width - 2 * inset) * tick / (range.tickCount - 1)
        val time = SystemClock.uptimeMillis()
        // Down at the start tick, then a move and an up at the target tick, all stamped with one
        // time and at y 10, make one drag fed straight into the bar's touch handler.
        listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to).forEach { (action, tick) ->
            range.onTouchEvent(MotionEvent.obtain(time, time, action, x(tick), 10f, 0))
        }
    }
}
