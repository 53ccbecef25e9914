package pl.norririo.framework.core_treespot_framework.filterAndSort

import java.text.Normalizer

/**
 * Matches typed text against names the way users search: case and diacritics do not count.
 */
object SearchComparator {

    private val marks = "\\p{InCombiningDiacriticalMarks}+".toRegex()

    /** True when [name] contains [query]; an empty query matches every name. */
    fun compare(query: String, name: String): Boolean = simplify(name).contains(simplify(query.trim()))

    // "ł" has no decomposed form, so it is mapped by hand.
    private fun simplify(text: String): String =
        Normalizer.normalize(text.lowercase(), Normalizer.Form.NFD).replace(marks, "").replace('\u0142', 'l')
}
