/*
 * Turns a Second into display text; every time unit formats through it.
 */
package pl.norririo.library.units_library.time

interface SecondFormatter {
    fun format(second: Second): String
}
