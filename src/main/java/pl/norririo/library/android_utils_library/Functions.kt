package pl.norririo.library.android_utils_library

import android.content.Context

// Plain-function forms of the extensions in Extensions.kt and CalendarExtensions.kt, as some
// callers call them. A null context (a detached fragment) does nothing.

fun isDevelop(context: Context): Boolean = context.isDevelop()

fun add0IfSingleNumber(number: Int): String = number.add0IfSingleNumber()

fun openDialer(context: Context?, phone: String) {
    context?.openDialer(phone)
}

fun openBrowser(context: Context?, url: String) {
    context?.openBrowser(url)
}

fun openEmail(context: Context?, email: String) {
    context?.openEmail(email)
}
