/*
 * Checks the repertoire binders on inflated layouts. BaseShowBinder fills the show fields that
 * have values and hides the rest, and BaseCinemaRepertoireBinder lists only days that have
 * screening hours. Setup matches the mall tests: TestContent, manager, application and image
 * manager, with the base-URL property set before each test and cleared after.
 */
package pl.norririo.framework.repertoire_framework

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.imageManager.ImageManager
import pl.norririo.framework.repertoire_framework.binder.BaseCinemaRepertoireBinder
import pl.norririo.framework.repertoire_framework.binder.BaseShowBinder
import pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.detail.cinema_repertoire.HoursPerDay
import pl.norririo.framework.repertoire_framework.entities.Show
import pl.norririo.framework.treespot_database.TestContent
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_framework.R
import pl.norririo.library.android_utils_library.toDefaultDate
import pl.norririo.library.units_library.time.Minute

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RepertoireBindersTest {

    /**
     * A getter, so each use fetches the application of the running test.
     */
    private val context get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() {
        System.setProperty(AbstractDatabaseManager.BASE_URL_PROPERTY, pl.norririo.treespot.application_basic.ListsContent.server.baseUrl)
        TestContent.start()
        BaseTreespotApplication.manager = TreespotDatabaseManager
        BaseTreespotApplication.application = context
        BaseTreespotApplication.imageManager = ImageManager(R.drawable.no_photo, R.drawable.no_photo)
    }

    @After
    fun stop() {
        System.clearProperty(AbstractDatabaseManager.BASE_URL_PROPERTY)
    }

    @Test
    fun showBinderFillsItsFieldsAndHidesTheEmptyOnes() {
        val view = LayoutInflater.from(context).inflate(R.layout.repertoire_show, null)
        // Genre, country and the local release date are left unset, so their fields should be
        // hidden.
        BaseShowBinder(view).bind(Show(1, title = "Rejs", productionYear = 1970, duration = Minute(69),
            director = "Marek Piwowski", releaseDate = "1970-10-19 00:00:00".toDefaultDate()))

        // Returns a field's text when it is visible and null when hidden, so one list asserts both
        // content and visibility.
        fun shown(id: Int) = view.findViewById<TextView>(id).run { if (visibility == View.VISIBLE) text.toString() else null }
        // The slash hides along with the genre. Duration gets " min", director and release date
        // get a label prefix, and the date prints day-month-year.
        assertEquals(listOf("Rejs", "1970", null, null, "69 min", "Reżyseria: Marek Piwowski", null, "Premiera: 19-10-1970", null),
            listOf(R.id.title, R.id.production_year, R.id.genre, R.id.slash, R.id.duration, R.id.director, R.id.country,
                R.id.release_date, R.id.release_date_pl).map(::shown))
    }

    @Test
    fun cinemaBinderListsTheDaysWithHours() {
        val view = LayoutInflater.from(context).inflate(R.layout.repertoire_cinema, null)
        // The second day has no hours.
        BaseCinemaRepertoireBinder(view).bind(listOf(
            HoursPerDay("2025-01-06 00:00:00".toDefaultDate()!!, listOf("2025-01-06 10:00:00", "2025-01-06 18:30:00").map { it.toDefaultDate()!! }),
            HoursPerDay("2025-01-07 00:00:00".toDefaultDate()!!, emptyList())))

        val list = view.findViewById<RecyclerView>(R.id.hours_list)
        val adapter = list.adapter!!
        // Creates and binds the first row by hand, without a layout pass.
        val row = adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, 0) }.itemView
        // The itemCount of 1 shows the empty day is dropped. The day prints as day-month-year, and
        // its times are joined by three spaces.
        assertEquals(listOf(1, "06-01-2025", "10:00   18:30"), listOf(adapter.itemCount,
            row.findViewById<TextView>(R.id.hours_day).text.toString(), row.findViewById<TextView>(R.id.hours_times).text.toString()))
    }
}
