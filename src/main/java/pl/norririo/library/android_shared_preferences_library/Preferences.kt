package pl.norririo.library.android_shared_preferences_library

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * One named SharedPreferences file. Writes through the delegates are saved at once, or, between
 * [beginEdit] and [endEdit], together at the end (see [edit]).
 */
abstract class Preferences(name: String, application: Application) {

    val prefs: SharedPreferences = application.getSharedPreferences(name, Context.MODE_PRIVATE)

    private var editor: SharedPreferences.Editor? = null
    private var blocking = false

    /**
     * @param blocking Whether [endEdit] writes to disk before returning (commit) or in the
     * background (apply).
     */
    fun beginEdit(blocking: Boolean) {
        editor = prefs.edit()
        this.blocking = blocking
    }

    fun endEdit() {
        val batch = editor ?: return
        editor = null
        if (blocking) check(batch.commit()) { "Preferences were not saved" } else batch.apply()
    }

    /** Drops the writes made since [beginEdit]. */
    fun abortEdit() {
        editor = null
    }

    private fun write(change: SharedPreferences.Editor.() -> Unit) {
        editor?.change() ?: prefs.edit().apply(change).apply()
    }

    protected inner class BoolPref(
        private val key: String,
        private val default: Boolean
    ) : ReadWriteProperty<Preferences, Boolean> {

        override fun getValue(thisRef: Preferences, property: KProperty<*>): Boolean =
            prefs.getBoolean(key, default)

        override fun setValue(thisRef: Preferences, property: KProperty<*>, value: Boolean) =
            write { putBoolean(key, value) }
    }
}
