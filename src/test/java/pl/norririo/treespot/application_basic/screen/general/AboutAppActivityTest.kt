/*
 * Starts the about-app screen with a title, version and slug in its extras. It checks that the
 * title reaches both the toolbar and the about header and that the version is shown with its
 * prefix. It also checks that the web view was given page data containing the expected heading
 * text.
 */
package pl.norririo.treespot.application_basic.screen.general

import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.extensions.putVersion
import pl.norririo.framework.treespot_framework.extensions.putSlug
import pl.norririo.library.android_utils_library.putTitle
import pl.norririo.treespot.application_basic.ListsContent
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.startScreen

@RunWith(RobolectricTestRunner::class)
class AboutAppActivityTest {

    @get:Rule
    val content = ListsContent()

    @Test
    fun showsTheAppInfoPageAndTheVersion() {
        val screen = startScreen<AboutAppActivity>(Bundle().putTitle("O aplikacji").putVersion("1.0.4").putSlug("app-info"))
        assertEquals("O aplikacji", screen.findViewById<TextView>(R.id.toolbar_title).text)
        assertEquals("O aplikacji", screen.findViewById<TextView>(R.id.about_name).text)
        // The screen adds the text prefix to the bare version string passed in the extras.
        assertEquals("Wersja 1.0.4", screen.findViewById<TextView>(R.id.about_version).text)
        // The shadow records the last loadDataWithBaseURL call, so the page HTML is read directly.
        // Passing the page as the assertion message prints it when the check fails.
        val page = shadowOf(screen.findViewById<WebView>(R.id.about_content)).lastLoadDataWithBaseURL.data
        assertTrue(page, page.contains("Przewodnik po Łużycach"))
    }
}
