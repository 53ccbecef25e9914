/*
 * Checks three behaviours of SettingsActivity under the ListsContent rule. A newer server database
 * offers an update that ends up to date. A closed server port shows an error whose retry shows the
 * spinner and then the error again. The Wi-Fi-only switch keeps its value and two links open their
 * screens. Waiting goes through AppHost.run, which steps the main looper in 100 ms slices of
 * simulated time with a short real sleep and delivers each service the app starts, so downloads
 * triggered by clicks actually run.
 */
package pl.norririo.treespot.application_settings

import android.app.Application
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.net.ServerSocket
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.databaseManager.DatabaseUpdateTime
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.networking.NetworkingModule
import pl.norririo.framework.core_treespot_framework.settings.BaseSettingsModule
import pl.norririo.stubs.server.ContentServer
import pl.norririo.treespot.application_basic.ListsContent
import pl.norririo.treespot.application_basic.screen.general.AboutAppActivity
import pl.norririo.treespot.application_basic.screen.general.WebViewActivity
import pl.norririo.treespot.luzyce_bory.AppHost

/**
 * The settings screen under the app (its database downloaded from the content server stand-in):
 * the database card, the Wi-Fi-only switch and the about and privacy links.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class SettingsActivityTest {

    @get:Rule
    val content = ListsContent()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * setup() takes the activity through create, start, resume and becoming visible, so views are
     * laid out before a test reads them.
     */
    private fun openSettings() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    private fun SettingsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun newerServerDatabaseShowsTheUpdateWhichRunsInTheServiceAndEndsUpToDate() {
        (BaseTreespotApplication.manager.memory as DatabaseUpdateTime).setUpdateTime(ContentServer.DATABASE_ID, Date(0))
        // The update time was reset to the epoch just before, so the server's database is offered
        // as an update.
        val screen = openSettings()
        val button = screen.findViewById<Button>(R.id.action_button)
        val progress = screen.findViewById<View>(R.id.progress)
        // Waits up to 10 seconds of simulated time for the card's action button to appear.
        assertTrue(AppHost.run(app, 10) { button.visibility == View.VISIBLE })
        assertEquals(app.getString(R.string.update_database_2), screen.text(R.id.info_text))
        assertEquals(app.getString(R.string.update), button.text.toString())

        var spinnerWithText = false
        var upToDateAlone = false
        // The card's views as it sets each text: the download may begin and end within one step of the run, and
        // the transitions begun in that step can leave the hidden spinner drawn as it fades.
        screen.findViewById<TextView>(R.id.info_text).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                when (text.toString()) {
                    // Once the spinner is seen with the downloading text it stays recorded, even
                    // if later text changes hide it.
                    app.getString(R.string.downloading_data_in_progress) -> spinnerWithText = spinnerWithText || progress.visibility == View.VISIBLE
                    // Recomputed on every up-to-date text, so it reflects the views when that text
                    // is last set, with spinner and button both gone.
                    app.getString(R.string.database_is_up_to_date) -> upToDateAlone = View.GONE == progress.visibility && View.GONE == button.visibility
                }
            }
            override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(text: Editable) {}
        })
        // The click starts the download service, which AppHost.run below delivers while stepping
        // the looper until the card reads up to date.
        button.performClick()
        assertTrue(AppHost.run(app) { upToDateAlone })
        assertTrue(spinnerWithText)
        // The screenshot goes under target/screens, and any missing parent folders are made first.
        AppHost.shoot(screen, File("target/screens/settings.png"))
    }

    @Test
    fun withTheServerGoneTheCardShowsTheErrorAndTryAgainChecksAgain() {
        // Binding port 0 picks a free port, and use closes it at once, so the app's requests to it
        // are expected to fail.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty(AbstractDatabaseManager.BASE_URL_PROPERTY, "http://127.0.0.1:$closedPort/")
        // The app's networking, made at its start with the server's address, is made anew at the closed port.
        listOf(NetworkingModule(), BaseSettingsModule()).let { unloadKoinModules(it); loadKoinModules(it) }
        val screen = openSettings()
        val button = screen.findViewById<Button>(R.id.action_button)
        val progress = screen.findViewById<View>(R.id.progress)
        assertTrue(AppHost.run(app, 10) { button.visibility == View.VISIBLE })
        assertEquals(app.getString(R.string.try_again), button.text.toString())
        // The error text itself is not fixed, only that some text is shown.
        assertTrue(screen.text(R.id.info_text).isNotBlank())

        button.performClick()
        // These are read right after the click, before the looper runs, and the spinner must
        // already show with the button hidden.
        assertEquals(View.VISIBLE to View.GONE, progress.visibility to button.visibility)
        assertTrue(AppHost.run(app, 10) { button.visibility == View.VISIBLE })
        // The retry fails against the same closed port, so the button returns and the spinner is
        // hidden again.
        assertEquals(View.GONE, progress.visibility)
    }

    @Test
    fun wifiOnlySwitchKeepsItsValueAndAboutAndPrivacyOpenTheirScreens() {
        // The switch starts unchecked on a fresh screen and the click turns it on, so a second
        // screen built after it must read the stored value.
        openSettings().findViewById<Switch>(R.id.over_wifi).apply { assertEquals(false, isChecked) }.performClick()
        val screen = openSettings()
        assertTrue(screen.findViewById<Switch>(R.id.over_wifi).isChecked)

        screen.findViewById<View>(R.id.about_app).performClick()
        // nextStartedActivity takes the intent queued by the click, so each link's target is
        // checked in turn.
        assertEquals(AboutAppActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        screen.findViewById<View>(R.id.policy_privacy).performClick()
        assertEquals(WebViewActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
