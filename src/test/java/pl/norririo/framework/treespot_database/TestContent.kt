/*
 * Gives the settings that the database layer reads at startup and fills a newly created content
 * database with fixed sample rows for the database and repository tests. start must run before any
 * query: it initializes DatabaseApplication with these settings, then initializes the manager and
 * creates the database, and only then inserts the rows.
 */
package pl.norririo.framework.treespot_database

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import pl.norririo.framework.core_database.DatabaseApplication
import pl.norririo.framework.core_database.DatabaseInitializator
import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.framework.core_database.configuration.AbstractRouterSettings
import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_database.databaseManager.DatabaseManagerInitializator
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import pl.norririo.framework.core_database.main.DatabaseInterferer
import pl.norririo.framework.treespot_database.interferer.PlannerInterferer

/**
 * The database settings as the app gives them, and a new content database with a few rows:
 * place 1 (categories 1 and 2, two photos and a sound, in the planner), trip 2 (colour param 3),
 * events 3 (March) and 4 (April).
 */
object TestContent : AbstractDatabaseSettings() {
    /**
     * Router settings for GPX routes: segment colours come from param 2, and the default colour
     * list holds the single colour param 3.
     */
    override val routerSettings = object : AbstractRouterSettings() {
        override val routerType = RouterType.GPX
        override val segmentColorParamId = 2
        override val defaultColorParamsJson = """[{"param_id":3,"param_name":"żółty","name":"żółty","values":[16762880]}]"""
        override val selectedTripWidth = 1f
        override val selectedTripColor = 0
    }
    override val databaseManager = TreespotDatabaseManager
    /**
     * One configuration whose interferer list holds PlannerInterferer, which the replace test
     * relies on to keep the planner when the database file is swapped.
     */
    override val databaseConfigurations =
            listOf(DatabaseConfiguration(44, "http://app-data.example/", mutableListOf<DatabaseInterferer>(PlannerInterferer)))
    override val multimediaTranslationEnabled = true
    override val itemWeightEnabled = true

    /**
     * start splits this text on every ';', so no value may contain a semicolon, and the last
     * statement has none so the split leaves no blank trailing piece.
     */
    private val rows = """
        INSERT INTO category VALUES (1, NULL, 'PLACE'), (2, 1, 'PLACE'), (3, NULL, 'TRIP');
        INSERT INTO category_translation VALUES (1, 'pl', 'Zabytki'), (2, 'pl', 'Kościoły'), (3, 'pl', 'Szlaki');
        INSERT INTO item (id, type, category_id, address, phone, latitude, longitude, photo_id, has_photo, weight, date_modify) VALUES
            (1, 'PLACE', 2, 'Rynek 1', '123, 456', 51.5, 15.0, 12, 1, 5, '2025-01-02 10:00:00'),
            (2, 'TRIP', 3, '', '', 51.6, 15.1, NULL, 0, 3, '2025-01-03 10:00:00'),
            (3, 'EVENT', 1, '', '', NULL, NULL, NULL, 0, 0, NULL), (4, 'EVENT', 1, '', '', NULL, NULL, NULL, 0, 0, NULL);
        INSERT INTO item_translation (item_id, lang, name) VALUES (1, 'pl', 'Zamek'), (2, 'pl', 'Szlak'), (3, 'pl', 'Festyn'), (4, 'pl', 'Jarmark');
        INSERT INTO item_category VALUES (1, 1), (1, 2), (2, 3);
        INSERT INTO event VALUES (3, '2025-03-31 18:00:00', '2025-03-31 22:00:00'), (4, '2025-04-01 10:00:00', '2025-04-01 12:00:00');
        INSERT INTO trip VALUES (2, 12.5, 150, 2);
        INSERT INTO multimedia VALUES (11, 1, 'IMAGE', 'Jan', '', 2), (12, 1, 'IMAGE', 'Anna', '', 1), (13, 1, 'SOUND', '', '', 3);
        INSERT INTO multimedia_translation VALUES (13, 'pl', 'Przewodnik');
        INSERT INTO item_param VALUES (1, 2, 1, 3);
        INSERT INTO param_enum_translation VALUES (1, 3, 'pl', 'żółty');
        INSERT INTO page VALUES (1, 'app-info', 'pl', 'O aplikacji', '<p>Przewodnik</p>', '11,12');
        INSERT INTO segment VALUES (7);
        INSERT INTO segment_point VALUES (1, 7, 51.6, 15.1, 0, 0), (2, 7, 51.7, 15.2, 0, 1);
        INSERT INTO trip_segment VALUES (2, 7, 1, 0);
        INSERT INTO planner VALUES (1)"""

    /** Starts the database layer as the app does, on a new database holding the rows above. */
    fun start(): SQLiteDatabase {
        // The tests run under Robolectric, so this is its application context.
        val application = ApplicationProvider.getApplicationContext<Application>()
        // The settings object has to be registered before the manager is initialized and the
        // database is created.
        DatabaseApplication.initialize(DatabaseInitializator(application, this))
        TreespotDatabaseManager.initialize(DatabaseManagerInitializator(application, databaseConfigurations)).createDatabase()
        // Runs each statement of rows on the new database and returns it, so tests can also run
        // raw SQL on it.
        return TreespotDatabaseManager.currentDatabase.database.apply { rows.split(';').forEach(::execSQL) }
    }
}
