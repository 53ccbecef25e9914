package pl.norririo.framework.core_database.controlledDatabase

import android.database.sqlite.SQLiteDatabase
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The content database in use. [dataReady] emits it once it is usable and again each time it is
 * replaced; a late subscriber gets the current one.
 */
class ControlledDatabase {

    private val subject = BehaviorSubject.create<SQLiteDatabase>()

    val dataReady: Observable<SQLiteDatabase> = subject.hide()

    /** The usable database; waits until there is one. */
    val database: SQLiteDatabase
        get() = subject.blockingFirst()

    fun publish(database: SQLiteDatabase) = subject.onNext(database)
}
