/*
 * Pairs each show type with the text label that toString returns; fromString hands that label and
 * all values to an EnumConverter built with FILM.
 */
package pl.norririo.framework.repertoire_framework.entities

import pl.norririo.library.android_utils_library.EnumConverter

/**
 * Enum defining types of shows
 */
enum class ShowType(val text: String) {
    
    FILM("movie"),
    SPECTACLE("play");
    
    override fun toString(): String = text
    
    companion object {
        fun fromString(string: String): ShowType =
            EnumConverter(FILM).convert(values(), string)
    }
}
