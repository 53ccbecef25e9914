/*
 * Checks, with native graphics under Robolectric, that HeightProfile draws a hill-shaped altitude
 * profile into a 200×200 bitmap. It also checks that a touch reports the nearest route point
 * through onPointPicked.
 */
package library.admistad.pl.map_library.HeightProfile

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HeightProfileTest {

    /** A route up a hill and down: drawn high in the middle, low at the ends; a touch picks the nearest point. */
    @Test
    fun drawsTheAltitudesOverTheDistanceAndPicksATouchedPoint() {
        // The points share a latitude and lie 0.01 of longitude apart, so the 300 peak sits at the
        // halfway distance between two altitudes of 100.
        val points = listOf(BaseLatLngAlt(51.0, 15.0, 100.0), BaseLatLngAlt(51.0, 15.01, 300.0), BaseLatLngAlt(51.0, 15.02, 100.0))
        val profile = HeightProfile(ApplicationProvider.getApplicationContext())
        profile.points = points
        var picked: LatLngAlt? = null
        profile.onPointPicked = { picked = it }
        val size = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY)
        // Measure and layout must run before draw, so that the view has its 200 px size.
        profile.measure(size, size)
        profile.layout(0, 0, 200, 200)
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        profile.draw(Canvas(bitmap))

        // Near the top at x=100 the peak is painted, while mid-height at x=10 stays transparent
        // because the ends are low.
        assertNotEquals(0, Color.alpha(bitmap.getPixel(100, 10)))
        assertEquals(0, Color.alpha(bitmap.getPixel(10, 100)))
        assertNotEquals(0, Color.alpha(bitmap.getPixel(10, 195)))
        // x=190 of 200 lies nearest the last point along the distance, so points[2] is expected.
        profile.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 190f, 50f, 0))
        assertEquals(points[2], picked)
    }
}
