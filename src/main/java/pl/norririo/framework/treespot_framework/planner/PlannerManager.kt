package pl.norririo.framework.treespot_framework.planner

import android.content.ContentValues
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import pl.norririo.framework.treespot_database.TreespotDatabaseManager

/**
 * The user's planner: the ids of the items in the planner table of the content database (see
 * PlannerInterferer, which carries them to a new database).
 */
object PlannerManager {

    /** The id of each item added or removed. */
    private val changes = PublishSubject.create<Int>()

    private val database: SQLiteDatabase
        get() = TreespotDatabaseManager.currentDatabase.database

    /**
     * Whether the item is in the planner: at once, then after each change of it, on the thread
     * that made the change.
     */
    fun observeItem(itemId: Int): Observable<Boolean> =
            changes.filter { it == itemId }.startWith(itemId).map { contains(it) }

    fun addToPlanner(itemId: Int) {
        val row = ContentValues().apply { put("item_id", itemId) }
        database.insertWithOnConflict("planner", null, row, SQLiteDatabase.CONFLICT_IGNORE)
        changes.onNext(itemId)
    }

    fun removeFromPlanner(itemId: Int) {
        database.delete("planner", "item_id = ?", arrayOf(itemId.toString()))
        changes.onNext(itemId)
    }

    private fun contains(itemId: Int): Boolean =
            DatabaseUtils.queryNumEntries(database, "planner", "item_id = ?", arrayOf(itemId.toString())) > 0
}
