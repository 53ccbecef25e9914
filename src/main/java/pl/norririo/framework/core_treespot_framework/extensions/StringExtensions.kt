/*
 * Returns the text before the first dot, so "12.5" gives "12" and text without a dot comes back
 * whole.
 */
package pl.norririo.framework.core_treespot_framework.extensions

fun String.convertToNumber(): String = split(".").first()
