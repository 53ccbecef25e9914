/*
 * Maps a string to the enum constant whose toString matches it, and falls back to errorEnum.
 */
package pl.norririo.library.android_utils_library

class EnumConverter<T>(private val errorEnum: T) {

    fun convert(enums: Array<T>, string: String): T = try {
        // On no match, including an empty array, it returns the fallback.
        enums.firstOrNull { it.toString() == string } ?: errorEnum
    } catch (e: IllegalArgumentException) {
        errorEnum
    }
}
