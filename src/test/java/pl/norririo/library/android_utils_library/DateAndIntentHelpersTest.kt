/*
 * Tests the date and Calendar helpers on strings in the "yyyy-MM-dd HH:mm:ss" form, and the
 * Activity helpers that start the dialer, the browser and a map with a marker. The started intents
 * are read back through Robolectric's shadow of the activity.
 */
package pl.norririo.library.android_utils_library

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.google.android.gms.maps.model.LatLng
import org.robolectric.Robolectric
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.norririo.framework.core.extensions.startGoogleMapsWithMarker
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DateAndIntentHelpersTest {

    @Test
    fun datesConvertAndCompareByDay() {
        val date = "2025-12-31 23:30:00".toDefaultDate()!!
        // toDefaultStringWithoutHours keeps only the date part.
        assertEquals("2025-12-31 23:30:00" to "2025-12-31", date.toDefaultString() to date.toDefaultStringWithoutHours())
        // Comparing ignores the time, so a different hour on the same day matches and the next day
        // does not.
        assertEquals(listOf(true, false), listOf(date.compareIgnoringHours("2025-12-31 01:00:00".toDefaultDate()!!), date.compareIgnoringHours("2026-01-01 01:00:00".toDefaultDate()!!)))
        // A date in another format gives null instead of throwing.
        assertEquals(null, "31.12.2025".toDefaultDate())
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        // A calendar one day ahead is tomorrow but not today, and a one-digit number gets a
        // leading zero.
        assertEquals(listOf(false, true, "07"), listOf(tomorrow.isToday(), tomorrow.isTomorrow(), 7.add0IfSingleNumber()))
    }

    @Test
    fun contactHelpersStartDialerAndBrowser() {
        val app = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Each helper starts an activity, and nextStartedActivity takes it off the queue so the
        // next one is read separately.
        val started = listOf({ app.openDialer("123 456") }, { app.openBrowser("www.example.org") }).map { it(); shadowOf(app).nextStartedActivity }
        // The browser helper adds the http scheme to an address that has none.
        assertEquals(listOf(Intent.ACTION_DIAL to "tel:123 456", Intent.ACTION_VIEW to "http://www.example.org"), started.map { it.action to it.data.toString() })
    }

    @Test
    fun mapMarkerOpensAtThePositionWithItsLabel() {
        val app = Robolectric.buildActivity(Activity::class.java).setup().get()
        val started = listOf("Stary Młyn", null).map { app.startGoogleMapsWithMarker(LatLng(51.5, 14.9), it); shadowOf(app).nextStartedActivity.data.toString() }
        // The label is URL-encoded into the parentheses, so the space becomes %20 and "ł" its
        // UTF-8 bytes; a null label leaves the parentheses empty.
        assertEquals(listOf("geo:51.5,14.9?q=51.5,14.9(Stary%20M%C5%82yn)", "geo:51.5,14.9?q=51.5,14.9()"), started)
    }
}
