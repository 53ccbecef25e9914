/*
 * Checks the colon format for seconds and the text format for minutes, including a whole hour in
 * minutes.
 */
package pl.norririo.library.units_library.time

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SecondFormatterTest {
    @Test fun formatsDurationsAsTheTripListShowsThem() {
        // 125 s is 2 min 5 s, and 3725 s is 3600 + 120 + 5, that is 1 h 2 min 5 s.
        assertEquals("00:02:05", Second(125).toString(Second.colonFormatter))
        assertEquals("01:02:05", Second(3725).toString(Second.colonFormatter))
        // 125 min is 2 h 5 min, yet 60 min stays "60 min" rather than "1 h".
        assertEquals("2 h 5 min", Minute(125).toString(Minute.textFormatter))
        assertEquals("60 min", Minute(60).toString(Minute.textFormatter))
    }
}
