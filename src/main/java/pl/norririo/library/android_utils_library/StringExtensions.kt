package pl.norririo.library.android_utils_library

val replacements = listOf(
    'ą' to 'a',
    'ć' to 'c',
    'ę' to 'e',
    'ł' to 'l',
    'ń' to 'n',
    'ó' to 'o',
    'ś' to 's',
    'ź' to 'z',
    'ż' to 'z'
)

fun String.removePolishSignsAndLowerCase(): String {
    // Lowercasing first means only the lowercase diacritics in replacements need matching: "Łódź"
    // becomes "lodz".
    val string = toLowerCase()
    val stringBuilder = StringBuilder(string)

    for ((from, to) in replacements) {
        var index = stringBuilder.indexOf(from)
        while (index != -1) {
            stringBuilder.setCharAt(index, to)
            // The next search starts past the replaced position, so each occurrence is visited
            // once.
            index = stringBuilder.indexOf(from, index + 1)
        }
    }

    return stringBuilder.toString()
}

/**
 * These prefixes are removed wherever they appear in the string, not only at its start.
 */
fun String.removeHTTPandHTTPS(): String = replace("http://", "").replace("https://", "")

fun String.removeWWW(): String = replace("www.", "")

// Removes a leading and a trailing double quote.
fun String.trimQuotes(): String {
    val stringBuilder = StringBuilder(this)

    if (stringBuilder.isEmpty()) return this

    if (stringBuilder.first() == '"') {
        stringBuilder.replace(0, 1, "")
    }

    // This check covers the input "\"", which is empty once its first quote is removed.
    if (stringBuilder.isNotEmpty() && stringBuilder.last() == '"') {
        stringBuilder.replace(stringBuilder.length-1, stringBuilder.length, "")
    }

    return stringBuilder.toString()
}
