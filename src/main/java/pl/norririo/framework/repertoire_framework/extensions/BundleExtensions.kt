/*
 * Stores a ShowType in a Bundle as its text under the "show" key and reads it back.
 */
package pl.norririo.framework.repertoire_framework.extensions

import android.os.Bundle

import pl.norririo.framework.repertoire_framework.entities.ShowType

fun Bundle.putShowType(type: ShowType): Bundle {
    this.putString("show", type.text)
    return this
}

fun Bundle.getShowType(): ShowType {
    // A missing key is passed on as an empty string.
    return ShowType.fromString(getString("show") ?: "")
}
