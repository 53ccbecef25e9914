package pl.norririo.library.view_utils_library

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

// Function forms of the properties in AndroidViewExtensions.kt and Extensions.kt, as some callers
// call them. They live in their own file, as their JVM names are those of the property accessors.

fun Context.getLayoutInflater(): LayoutInflater = layoutInflater

fun View.setLeftPadding(value: Int) {
    leftPadding = value
}

fun View.setRightPadding(value: Int) {
    rightPadding = value
}

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun ImageView.setImageResource(resId: Int) {
    imageResource = resId
}

/**
 * Shadowed by TextView's own method, so callers import it under another name.
 */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun TextView.setTextColor(color: Int) {
    textColor = color
}
