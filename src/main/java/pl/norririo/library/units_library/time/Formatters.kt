/*
 * Lets each time unit's companion reach both shared formatters.
 */
package pl.norririo.library.units_library.time

open class Formatters {
    val colonFormatter: SecondFormatter = ColonSecondFormatter
    val textFormatter: SecondFormatter = TextSecondFormatter
}
