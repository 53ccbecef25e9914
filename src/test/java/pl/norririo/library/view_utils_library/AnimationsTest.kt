/*
 * Checks that fadeOut ends in GONE or INVISIBLE and calls its callback, and that fadeIn makes a
 * view visible. The animations are stepped by hand.
 */
package pl.norririo.library.view_utils_library

import android.app.Application
import android.view.View
import android.view.animation.Transformation
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnimationsTest {

    @Test
    fun fadesEndInTheirVisibilityAndCallBack() {
        val views = List(2) { View(ApplicationProvider.getApplicationContext<Application>()) }
        val ended = mutableListOf<Int>()
        views[0].fadeOut(makeGone = true) { ended += 0 }
        views[1].fadeOut { ended += 1 }
        // Nothing draws frames in this test, so each animation is stepped at 0 ms and at 1000 ms.
        // This carries it to its end and fires the end callbacks.
        views.forEach { view -> listOf(0L, 1000L).forEach { view.animation.getTransformation(it, Transformation()) } }

        // makeGone = true ends in GONE, and the default ends in INVISIBLE.
        assertEquals(listOf(View.GONE, View.INVISIBLE), views.map { it.visibility })
        // Sorted because the order of the two callbacks is not checked.
        assertEquals(listOf(0, 1), ended.sorted())
        views[0].fadeIn()
        // Checked without stepping the animation, so fadeIn must set VISIBLE at once.
        assertEquals(View.VISIBLE, views[0].visibility)
    }
}
