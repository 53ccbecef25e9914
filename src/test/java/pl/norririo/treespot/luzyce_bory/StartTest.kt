/*
 * Runs the app from its launcher activity and checks jobs that follow from its start: the first
 * database and GPX load, the intro's new-items badge and the language switch. It also covers the
 * intro buttons and drawer items, scanned QR codes, the intro's cloud animation and a pushed
 * notification. startToIntro is the shared prefix: it runs the launcher screen until it hands
 * over, waits for the background tasks, then opens the intro. startedScreens drains every activity
 * started while the looper runs, so screens started after a delay are caught. Koin is stopped
 * after each test so the next test's application can start it again.
 */
package pl.norririo.treespot.luzyce_bory

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.client.android.Intents
import com.google.zxing.integration.android.IntentIntegrator
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.norririo.framework.core_database.databaseManager.DatabaseUpdateTime
import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.intro.TreespotItemType
import pl.norririo.stubs.server.ContentServer
import pl.norririo.treespot.application_basic.screen.article.list.ArticleListActivity
import pl.norririo.treespot.application_basic.screen.event.list.EventListActivity
import pl.norririo.treespot.application_basic.screen.general.AboutAppActivity
import pl.norririo.treespot.application_basic.screen.general.WebViewActivity
import pl.norririo.treespot.application_basic.screen.listCategory.dialog.CategoryListActivity
import pl.norririo.treespot.application_basic.screen.listCategory.dialog.CategoryTripListActivity
import pl.norririo.treespot.application_basic.screen.map.GlobalMapActivity
import pl.norririo.treespot.application_basic.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.application_basic.screen.planner.PlannerActivity
import pl.norririo.treespot.application_basic.screen.trip.detail.TripDetailActivity
import pl.norririo.treespot.application_core.ApplicationPreferences
import pl.norririo.treespot.application_core.framework_core.GpxFixGpxPreferences
import pl.norririo.treespot.application_settings.SettingsActivity
import pl.norririo.treespot.luzyce_bory.intro.CachedNewItemsPreferences
import pl.norririo.treespot.luzyce_bory.intro.IntroActivity
import rx_fcm.internal.RxFcm

/**
 * The app's jobs from its start: the launcher activity of the manifest under App, with the content
 * server stand-in and its sample data (places 101-103, trips 201-202, events 301-302).
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * The context is typed as App, so the application under test must be the App class.
     */
    private val app = ApplicationProvider.getApplicationContext<App>()
    @Before
    fun setUp() {
        // The content server and base URL are set before the launcher starts, so the first
        // download reaches them.
        AppHost.startContentServer()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * The launcher must hold for at least 5000 ms of simulated uptime before it starts the next
     * screen, and the !! fails the test if no screen starts within the 30 second run.
     */
    private fun startToIntro(): IntroActivity {
        AppHost.open<Activity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val started = SystemClock.uptimeMillis()
        val intro = AppHost.runUntilNextScreen(app)!!
        assertTrue(SystemClock.uptimeMillis() - started >= 5000)
        // The intro opens only after the background task service goes idle, so the database and
        // GPX work has finished.
        AppHost.runUntilServicesIdle(app)
        return AppHost.open(intro)
    }

    /** The screens started until one of the classes wanted is. */
    private fun startedScreens(vararg wanted: Class<*>): List<String> {
        val started = mutableListOf<String>()
        AppHost.run(app, 10) {
            // Every intent queued since the last step is drained, and an intent with no component
            // is recorded by its action instead.
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { started += it.component?.className ?: it.action!! }
            // The run stops as soon as any wanted class has started, or else after 10 seconds, and
            // everything seen is returned either way.
            wanted.any { it.name in started }
        }
        return started
    }

    @Test
    fun firstStartDownloadsTheDatabaseLoadsGpxAndShowsTheIntro() {
        startToIntro()
        // The start must have stored an update time for the database, and set both the GPX-loaded
        // and first-run flags.
        assertNotNull((BaseTreespotApplication.manager.memory as DatabaseUpdateTime).getUpdateTime(ContentServer.DATABASE_ID))
        assertTrue(GpxFixGpxPreferences().gpxLoaded)
        assertTrue(ApplicationPreferences().wasFirstTimeRun)
    }

    @Test
    fun introShowsTheNewEventsCountAndHidesZero() {
        startToIntro()
        CachedNewItemsPreferences().setNewItems(TreespotItemType.EVENT, listOf(301))
        // One new event gives a visible badge that reads 1.
        var badge = startToIntroAgain().findViewById<TextView>(R.id.new_items)
        assertEquals(View.VISIBLE to "1", badge.visibility to badge.text.toString())
        CachedNewItemsPreferences().setNewItems(TreespotItemType.EVENT, listOf(301, 302))
        badge = startToIntroAgain().findViewById(R.id.new_items)
        assertEquals(View.GONE, badge.visibility)
    }

    private fun startToIntroAgain(): IntroActivity =
        AppHost.open<IntroActivity>(Intent(app, IntroActivity::class.java)).also { AppHost.run(app, 2) { false } }

    @Test
    fun languageFlagSwitchesPolishAndGermanAndTheContentFollows() {
        val intro = startToIntro()
        intro.findViewById<View>(R.id.intro_language).performClick()
        // The click switches the locale to German and finishes the intro, and the restarted intro
        // it queued is opened next.
        assertEquals("de", LanguageManager.currentLocale.language)
        assertTrue(intro.isFinishing)
        val german = AppHost.open<IntroActivity>(shadowOf(app).nextStartedActivity)
        // The German intro shows the Polish flag for switching back.
        assertEquals(R.drawable.flag_pl, shadowOf(german.findViewById<ImageView>(R.id.intro_language).drawable).createdFromResId)
        // Event 301's name is read from the database in the current language, so it follows each
        // switch.
        assertEquals("Waldfest", eventName(301))
        german.findViewById<View>(R.id.intro_language).performClick()
        assertEquals("Festyn leśny", eventName(301))
    }

    /**
     * Builds a query for the name of the item with the given id, and single() fails unless exactly
     * one row comes back.
     */
    private fun eventName(id: Int) = pl.norririo.framework.treespot_framework.repository.ItemRepository(
        pl.norririo.framework.treespot_framework.converters.SimpleItemConverter()
    ).simpleGetAndConvertItems(
        pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder().withName()
            .filterById { pl.norririo.library.sqlbuilder.filter.Options.FilterOption.EQ(it, id) }.buildSql()
    ).single().name

    @Test
    fun introButtonsAndDrawerItemsOpenTheirScreens() {
        val intro = startToIntro()
        val introButtons = mapOf(
            R.id.intro_trips to CategoryTripListActivity::class.java, R.id.intro_events to EventListActivity::class.java,
            R.id.intro_map to GlobalMapActivity::class.java, R.id.intro_about_the_region to ArticleListActivity::class.java,
            R.id.intro_settings to SettingsActivity::class.java
        )
        introButtons.forEach { (id, screen) ->
            intro.findViewById<View>(id).performClick()
            // Each click is read at once, without stepping the looper, so the intro buttons must
            // start their screens synchronously.
            assertEquals(screen.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
        val settings = AppHost.open<SettingsActivity>(Intent(app, SettingsActivity::class.java))
        // The drawer items are clicked on this settings screen after onMenuPressed.
        settings.onMenuPressed()
        val drawerItems = mapOf(
            R.id.drawer_events to EventListActivity::class.java, R.id.drawer_trips to CategoryTripListActivity::class.java,
            R.id.drawer_places to CategoryListActivity::class.java, R.id.drawer_map to GlobalMapActivity::class.java,
            R.id.drawer_planner to PlannerActivity::class.java, R.id.drawer_about to AboutAppActivity::class.java,
            R.id.drawer_settings to SettingsActivity::class.java, R.id.drawer_policy_privacy to WebViewActivity::class.java,
            R.id.drawer_about_the_region to ArticleListActivity::class.java
        )
        drawerItems.forEach { (id, screen) ->
            settings.findViewById<View>(id).performClick()
            // Drawer starts are collected over up to 10 seconds, so a start that comes after some
            // looper steps is still found.
            assertTrue(screen.name in startedScreens(screen))
        }
    }

    @Test
    fun scannedQrCodeOpensAPlaceATripOrAWebPageOrTellsOfAnUnknownCode() {
        val intro = startToIntro()
        fun scan(contents: String, vararg wanted: Class<*>): List<String> {
            val result = Intent().putExtra(Intents.Scan.RESULT, contents)
            // Delivers the scanned text as the scanner's result under its request code, as if a
            // scan had just finished.
            shadowOf(intro).callOnActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, result)
            return startedScreens(*wanted)
        }
        // 101 is a place and 201 a trip in the sample data, so the number after # picks the
        // screen.
        assertTrue(ItemDetailActivity::class.java.name in scan("http://company.example/qr#101", ItemDetailActivity::class.java))
        assertTrue(TripDetailActivity::class.java.name in scan("http://company.example/qr#201", TripDetailActivity::class.java))
        shadowOf(intro).callOnActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
            Intent().putExtra(Intents.Scan.RESULT, "company.example/wieza"))
        val page = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "http://company.example/wieza", page.action to page.dataString)
        // A code of no item, or with no whole number after "#", is told as unknown.
        listOf("http://company.example/qr#999", "http://company.example/qr#wieza", "http://company.example/qr#1.5").forEach {
            // The toast count is taken before each code, so each code must show a new toast of its
            // own.
            val toasts = ShadowToast.shownToastCount()
            shadowOf(intro).callOnActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, it))
            assertTrue(it, AppHost.run(app, 10) { ShadowToast.shownToastCount() > toasts })
            assertEquals(app.getString(R.string.qr_code_unknown), ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun introCloudsFollowThePanelsSlide() {
        val intro = startToIntro()
        val panel = intro.findViewById<SlidingUpPanelLayout>(R.id.sliding_panel)
        @Suppress("UNCHECKED_CAST")
        val listeners = SlidingUpPanelLayout::class.java.getDeclaredField("mPanelSlideListeners")
            .apply { isAccessible = true }.get(panel) as List<SlidingUpPanelLayout.PanelSlideListener>
        val cloud = intro.findViewById<View>(R.id.cloud_1)
        val slide = { listeners.forEach { it.onPanelSlide(panel, 0.5f) }; cloud.translationX }
        // Two slides at the same offset must leave the cloud at the same translation, so its
        // position follows the offset rather than adding up.
        assertEquals(slide(), slide(), 0.01f)
    }

    @Test
    fun pushedMessageShowsANotification() {
        startToIntro()
        // The notification is delivered only after the app reports itself ready.
        runBlocking { BaseTreespotApplication.waitUntilAppReady() }
        RxFcm.Notifications.onNotificationReceived(
            "content server", Bundle().apply { putString("title", "Noc nietoperzy"); putString("body", "Dziś o 21:00") })
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        // Notifications are read from Robolectric's shadow of the notification manager, and one
        // must carry the pushed title.
        assertTrue(notifications.any { shadowOf(it).contentTitle == "Noc nietoperzy" })
    }
}
