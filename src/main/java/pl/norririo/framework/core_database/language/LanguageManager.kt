package pl.norririo.framework.core_database.language

import android.content.Context
import java.util.Locale

/**
 * The content language ("pl" or "de"), kept between runs; the queries read their translations in
 * [currentLocale].
 */
class LanguageManager(context: Context) {

    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    init {
        preferences.getString(LANGUAGE_KEY, null)?.let { apply(context, it) }
    }

    fun setLanguage(context: Context, language: String) {
        preferences.edit().putString(LANGUAGE_KEY, language).apply()
        apply(context, language)
    }

    private fun apply(context: Context, language: String) {
        currentLocale = Locale(language)
        Locale.setDefault(currentLocale)
        val resources = context.applicationContext.resources
        val configuration = resources.configuration.apply { setLocale(currentLocale) }
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    companion object {
        private const val PREFERENCES_NAME = "language"
        private const val LANGUAGE_KEY = "language"

        /** German on a German device, otherwise Polish, until a language is picked. */
        var currentLocale: Locale = Locale(if (Locale.getDefault().language == "de") "de" else "pl")
            private set
    }
}
