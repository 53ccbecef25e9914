/*
 * Drives a FloatingActionMenu that has two 40 px sub-buttons around a 100 px main view in the
 * activity's bottom-end corner. One click on the main view opens the menu into the content frame
 * at radius 200, and a second click closes it. A listener records every state change so the test
 * can check their order.
 */
package library.amistad.pl.floating_menu.library

import android.app.Activity
import android.app.Application
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FloatingActionMenuTest {

    @Test fun clicksOnTheMainViewOpenAndCloseTheMenuAndTellTheListener() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val main = View(activity)
        activity.setContentView(FrameLayout(activity).apply {
            addView(main, FrameLayout.LayoutParams(100, 100, Gravity.BOTTOM or Gravity.END))
        })
        // Idling lets the main view be laid out, so its left and top are real before the menu
        // reads them.
        ShadowLooper.idleMainLooper()
        val buttons = List(2) {
            SubActionButton.Builder(activity).setContentView(ImageView(activity))
                .setLayoutParams(FrameLayout.LayoutParams(40, 40)).build()
        }
        val events = mutableListOf<String>()
        val menu = FloatingActionMenu.Builder(activity).addSubActionView(buttons[0]).addSubActionView(buttons[1])
            .setRadius(200).attachTo(main)
            .setStateChangeListener(object : FloatingActionMenu.MenuStateChangeListener {
                override fun onMenuOpened(menu: FloatingActionMenu) { events += "opened" }
                override fun onMenuClosed(menu: FloatingActionMenu) { events += "closed" }
            }).build()

        main.performClick()
        ShadowLooper.idleMainLooper()
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        assertSame(content, buttons[0].parent)
        // The main view is 100 px, so its centre is left+50 and top+50. A 40 px button centred 200
        // px away has its margin at centre − 200 − 20.
        val mainCenterX = main.left + 50
        val mainCenterY = main.top + 50
        // The first button goes left of the main view, the last one above it.
        assertEquals(mainCenterX - 200 - 20, (buttons[0].layoutParams as FrameLayout.LayoutParams).leftMargin)
        assertEquals(mainCenterY - 200 - 20, (buttons[1].layoutParams as FrameLayout.LayoutParams).topMargin)

        main.performClick()
        // Advancing the looper by a second lets the close finish, after which the buttons are
        // detached from the content frame.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        assertNull(buttons[0].parent)
        // The first open(false) adds a third "opened". The second, on an open menu, adds nothing,
        // as the expected list shows.
        menu.open(false)
        menu.open(false)
        assertEquals(listOf("opened", "closed", "opened"), events)
    }
}
