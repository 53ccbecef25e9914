/*
 * Stores and reads a screen's title and URL under fixed Bundle keys; the put functions return the
 * same Bundle so calls chain.
 */
package pl.norririo.library.android_utils_library

import android.os.Bundle

fun Bundle.putTitle(title: String): Bundle {
    putString("title", title)
    return this
}

/**
 * Empty when no title was put.
 */
fun Bundle.getTitle(): String = getString("title") ?: ""

fun Bundle.putURL(url: String): Bundle {
    putString("url", url)
    return this
}

fun Bundle.getURL(): String = getString("url") ?: ""
