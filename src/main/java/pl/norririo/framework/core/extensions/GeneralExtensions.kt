/*
 * Reified cast helper, plus exhaustive, which returns its receiver unchanged.
 */
package pl.norririo.framework.core.extensions

inline fun <reified T> Any.asA(): T {
    return this as T
}


fun <T> T.exhaustive(): T = this
