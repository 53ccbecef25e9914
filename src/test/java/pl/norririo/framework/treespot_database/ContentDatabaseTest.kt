/*
 * Runs the content database's query builders, converters and repositories against the rows that
 * TestContent inserts, under Robolectric with a plain Application. Every repository is built on
 * the shared TreespotDatabaseManager, so a test only works after TestContent.start has created the
 * schema and filled it. The tests check a place with its categories and media, and trips with
 * their colour param. They also cover events of one month and the planner, whether each builder's
 * SQL runs with the expected row count, and whether swapping in a new database file is published
 * while the planner is kept.
 */
package pl.norririo.framework.treespot_database

import android.app.Application
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.norririo.framework.core_database.extensions.getMaxValue
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.colorParams.ColorParamMemory
import pl.norririo.framework.treespot_database.sqlBuilder.AdvertiseSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.PageSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.param.EnumParamSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.route.DrawIngredientsSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.route.RoutePointSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.route.RouteSegmentSqlBuilder
import pl.norririo.framework.treespot_database.types.ItemType
import pl.norririo.framework.treespot_framework.constants.TripDifficulty
import pl.norririo.framework.treespot_framework.converters.ItemCategoryConverter
import pl.norririo.framework.treespot_framework.converters.ItemConverter
import pl.norririo.framework.treespot_framework.converters.SimpleEventConverter
import pl.norririo.framework.treespot_framework.converters.SimpleItemConverter
import pl.norririo.framework.treespot_framework.converters.SimpleTripConverter
import pl.norririo.framework.treespot_framework.converters.TripConverter
import pl.norririo.framework.treespot_framework.converters.param.EnumParamConverter
import pl.norririo.framework.treespot_framework.repository.multimediaRepository.MultimediaRepository
import pl.norririo.framework.treespot_framework.repository.param.IntParamRepository
import pl.norririo.library.android_utils_library.toDefaultString
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.units_library.time.Minute
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContentDatabaseTest {

    /**
     * JUnit makes a new instance for each test, so this lazy value runs TestContent.start once per
     * test, on a fresh database.
     */
    private val database by lazy { TestContent.start() }

    /**
     * Pairs any converter with TreespotDatabaseManager, so every query goes to the database that
     * TestContent.start set up.
     */
    private fun <T> repository(converter: pl.norririo.framework.core_database.converterSystem.Converter<T>) = Repository(converter, TreespotDatabaseManager)

    @Before
    fun start() {
        // Reading the lazy value here starts the database before a test body runs, including tests
        // that only use repositories and never read the value themselves.
        database
    }

    @Test
    fun placeComesWithItsCategoriesAndPhotos() {
        // Item 1 is the PLACE row; the expected phone list shows the stored '123, 456' coming back
        // as two entries, and photoId is the row's photo_id 12.
        val place = repository(ItemConverter()).getAndConvertItem(ItemSqlBuilder().withAllForItem().filterById { equal(1) }.buildSql()).blockingGet()
        assertEquals(listOf("Zamek", "Rynek 1", CategoryType.PLACE, LatLng(51.5, 15.0), listOf("123", "456"), 12),
                listOf(place.name, place.address, place.categoryType, place.position, place.phone, place.photoId))

        // Item 1 is linked through item_category to categories 1 and 2, and category 2 has parent
        // 1, which gives the expected name and parent pairs below.
        val categories = repository(ItemCategoryConverter()).simpleGetAndConvertItems(
                CategorySqlBuilder().withName().withParentId().withType().filterByItemId { equal(1) }.buildSql())
        assertEquals(listOf("Zabytki" to null, "Kościoły" to 1), categories.map { it.name to it.parentId })

        // Sorting by ordinary ascending uses the last multimedia column: 12 has 1, 11 has 2 and 13
        // has 3, so the order is 12, 11, 13.
        val media = MultimediaRepository().simpleGetAndConvertItems(MultimediaSqlBuilder().withType().withAuthor()
                .filterByItemId { equal(1) }.sortByOrdinary { ascending() }.buildSql(false))
        assertEquals(listOf(12, 11, 13), media.map { it.id })
        // The two IMAGE rows count as photos and the SOUND row does not.
        assertEquals(listOf(true, true, false), media.map { it.isPhoto })
        // The sound's own title column is empty, so "Przewodnik" can only come from
        // multimedia_translation.
        assertEquals(MultimediaType.SOUND to "Przewodnik", media[2].type to media[2].title)
    }

    @Test
    fun tripComesWithLengthDurationDifficultyAndColour() {
        // The trip row (2, 12.5, 150, 2) should give length 12.5, 150 minutes and difficulty 2,
        // which TripDifficulty.fromInt is expected to turn into MEDIUM.
        val trip = repository(TripConverter()).simpleGetAndConvertItem(ItemSqlBuilder().withAllForItem().filterById { equal(2) }.buildSql())!!
        assertEquals(listOf(12.5, Minute(150), TripDifficulty.MEDIUM), listOf(trip.length, trip.duration, TripDifficulty.fromInt(trip.difficulty)))

        // The trip list's query: the trip join keeps trips only.
        val trips = repository(SimpleTripConverter()).simpleGetAndConvertItems(ItemSqlBuilder().withSimple()
                .withTripAttributes().withPhotoId().withWeight().sortByWeight { SortOption.DESC(it) }.buildSql())
        // Only item 2 is a TRIP, so the weight sort has a single row to order.
        assertEquals(listOf(2 to 12.5), trips.map { it.id to it.length })

        val colour = IntParamRepository(2).loadParam(1).blockingGet()
        // first throws if no colour param in ColorParamMemory has the loaded value as its id, so
        // the lookup also checks that the value exists.
        assertEquals(0xffffc800.toInt(), ColorParamMemory.colorParams.first { colour.value == it.id }.colorValue.firstColor)
    }

    @Test
    fun eventsOfAChosenMonthAndThePlanner() {
        // The month filter compares against "03" on event.date_start: event 3 starts on 31 March
        // and event 4 in April, so only event 3 is expected.
        val march = repository(SimpleEventConverter()).simpleGetAndConvertItems(ItemSqlBuilder().withSimple().withEventAttributes()
                .filterByMonth({ FilterOption.EQ(it, "03") }, "event.date_start").buildSql())
        assertEquals(listOf(3 to "2025-03-31 18:00:00"), march.map { it.id to it.dateStart!!.toDefaultString() })

        // The planner table holds only item 1.
        val planned = repository(SimpleItemConverter()).simpleGetAndConvertItems(ItemSqlBuilder().withSimple().filterByPlanner().buildSql())
        assertEquals(listOf(1), planned.map { it.id })
    }

    @Test
    fun everyBuilderRunsOnTheSchema() {
        // Runs a built statement with its bound params and returns the cursor's row count; use
        // closes the cursor.
        fun count(sql: pl.norririo.library.sqlbuilder.sqlBuilder.RawSql) = database.rawQuery(sql.statement, sql.params.toTypedArray()).use { it.count }
        // The expected counts follow the rows. For example, no advertise rows are inserted, so
        // that query gives 0; segment_point has two rows, so 2; events 3 and 4 both end after
        // 2025-01-01, so 2.
        assertEquals(listOf(1, 1, 2, 1, 1, 0, 1, 2, 1, 1),
                listOf(CategorySqlBuilder().withName().withParentId().withType().filterByParentId { isNull() }.filterByType { equal(CategoryType.PLACE) }.buildSql(),
                        ItemSqlBuilder().withName().withCategoryId().withAddress().withHasPhoto().filterByType { FilterOption.EQ(it, ItemType.PLACE) }.buildSql(),
                        ItemSqlBuilder().filterByType { FilterOption.EQ(it, CategoryType.EVENT) }.filterByEndDate { FilterOption.GT(it, "2025-01-01") }.buildSql(),
                        ItemSqlBuilder().withSimple().filterByCategoryId { listOf(1, 2) }.buildSql(),
                        PageSqlBuilder().withName().withContent().withImages().filterBySlug { FilterOption.EQ(it, "app-info") }.buildSql(),
                        AdvertiseSqlBuilder().withAll().buildSql(),
                        RouteSegmentSqlBuilder().withReversed().filterByTripId { equal(2) }.sortByOrdinary { ascending() }.buildSql(),
                        RoutePointSqlBuilder().buildSql(),
                        DrawIngredientsSqlBuilder().withTripIds(listOf(2)).buildSql(),
                        ItemSqlBuilder().withSimple().withTripAttributes().filterBySegmentId { listOf(7) }.buildSql()).map(::count))

        // Item 2 has enum param 1 with value 3, and its name comes from param_enum_translation.
        val enum = repository(EnumParamConverter()).simpleGetAndConvertItem(EnumParamSqlBuilder().withName().withParamId().withValue()
                .filterByItemId { FilterOption.EQ(it, 2) }.filterByParamId { FilterOption.EQ(it, 1) }.buildSql())!!
        assertEquals(Triple(1, 3, "żółty"), Triple(enum.paramId, enum.value, enum.name))
        // The cursor has to be moved to its first row before getMaxValue reads it.
        assertEquals(12, TreespotDatabaseManager.currentDatabase.database.rawQuery(ItemSqlBuilder().withMaxTripDistance().buildSql().statement, null)
                .use { it.moveToFirst(); it.getMaxValue() })
    }

    @Test
    fun replacedDatabaseIsPublishedAndKeepsThePlanner() {
        // The observer is attached before the replace, so values that replaceDatabase emits are
        // recorded; two must have arrived by the time it returns.
        val published = TreespotDatabaseManager.currentDatabase.dataReady.test()
        // The downloaded file is a copy of the current database with the planner emptied and place
        // 1 renamed.
        val downloaded = File.createTempFile("downloaded", ".db")
        File(database.path).copyTo(downloaded, overwrite = true)
        android.database.sqlite.SQLiteDatabase.openDatabase(downloaded.path, null, 0).use {
            it.execSQL("DELETE FROM planner")
            it.execSQL("UPDATE item_translation SET name = 'Zamek Nowy' WHERE item_id = 1")
        }

        TreespotDatabaseManager.replaceDatabase(downloaded)

        published.assertValueCount(2)
        val place = repository(SimpleItemConverter()).simpleGetAndConvertItems(ItemSqlBuilder().withSimple().filterByPlanner().buildSql())
        // The new name shows the content came from the new file, and the planner entry that was
        // deleted there is still found, so the planner is carried over from the database in use.
        assertEquals(listOf("Zamek Nowy"), place.map { it.name })
    }
}
