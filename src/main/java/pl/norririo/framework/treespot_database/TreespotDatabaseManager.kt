/*
 * Opens, creates and swaps the SQLite file behind currentDatabase. createDatabase opens the
 * configuration's file and fills a new one from schema.sql. replaceDatabase lets the interferers
 * move their data into a downloaded file, then copies that file over the current one. Both go
 * through publish, which runs every interferer's onOpen, keeps the handle in opened so the next
 * replace can read and close it, and emits it. Both are synchronized on the object, so a create
 * and a replace cannot interleave.
 */
package pl.norririo.framework.treespot_database

import android.database.sqlite.SQLiteDatabase
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.databaseManager.PreferencesUpdateTime
import java.io.File

/**
 * The content database of the first configuration, kept in the app's databases folder. A new one
 * gets the tables of assets/schema.sql.
 */
object TreespotDatabaseManager : AbstractDatabaseManager() {

    override val currentDatabase = ControlledDatabase()

    override val memory get() = PreferencesUpdateTime(application)

    private var opened: SQLiteDatabase? = null

    private val databaseFile: File
        get() = application.getDatabasePath("content_${configuration.databaseId}.db")

    @Synchronized
    override fun createDatabase() {
        val file = databaseFile
        // Checked before opening, because openOrCreateDatabase creates the file.
        val isNew = !file.exists()
        file.parentFile?.mkdirs()
        val database = SQLiteDatabase.openOrCreateDatabase(file, null)
        if (isNew) createSchema(database)
        publish(database)
    }

    /**
     * The interferers carry their data over to the downloaded file, which then takes the place of
     * the current one; [currentDatabase] emits it.
     */
    @Synchronized
    override fun replaceDatabase(downloaded: File) {
        // Opened read-write because onOpen and onReplace write to it, and use closes it before the
        // copy so those writes are in the copied file.
        SQLiteDatabase.openDatabase(downloaded.path, null, SQLiteDatabase.OPEN_READWRITE).use { newDatabase ->
            configuration.interferers.forEach { interferer ->
                interferer.onOpen(newDatabase)
                opened?.let { interferer.onReplace(it, newDatabase) }
            }
        }
        // The old handle is closed before its file is overwritten.
        opened?.close()
        databaseFile.parentFile?.mkdirs()
        downloaded.copyTo(databaseFile, overwrite = true)
        // Removes the old file's journal and WAL side files so SQLite does not apply them to the
        // copied database.
        listOf("-journal", "-wal", "-shm").forEach { File(databaseFile.path + it).delete() }
        publish(SQLiteDatabase.openDatabase(databaseFile.path, null, SQLiteDatabase.OPEN_READWRITE))
    }

    private fun publish(database: SQLiteDatabase) {
        configuration.interferers.forEach { it.onOpen(database) }
        opened = database
        currentDatabase.publish(database)
    }

    private fun createSchema(database: SQLiteDatabase) {
        val script = application.assets.open("schema.sql").bufferedReader().use { it.readText() }
        // The schema runs in one transaction, and endTransaction without setTransactionSuccessful
        // rolls back every statement.
        database.beginTransaction()
        try {
            // Lines starting with -- are dropped, then the text is split on each ';', so a
            // statement must not contain a semicolon of its own. For example, "-- t\nCREATE TABLE
            // a(x);" runs only "CREATE TABLE a(x)".
            script.lines().filterNot { it.trimStart().startsWith("--") }.joinToString("\n")
                    .split(';').map { it.trim() }.filter { it.isNotEmpty() }
                    .forEach { database.execSQL(it) }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }
}
