/*
 * Reads and writes a version and a gallery index under fixed bundle keys.
 */
package pl.norririo.framework.core.extensions

import android.os.Bundle

fun Bundle.putVersion(version: String): Bundle {
    putString("version", version)
    return this
}

/**
 * The position a gallery opens at.
 */
fun Bundle.putIndex(index: Int): Bundle {
    putInt("index", index)
    return this
}

/**
 * Gives 0 when no index was put.
 */
fun Bundle.getIndex(): Int = getInt("index")

fun Bundle.getVersion(): String = getString("version") ?: ""
