/*
 * Parses strings into Date using a date-only or a date-time pattern. parse throws ParseException
 * when the text does not match, and each default formatter is created fresh on every call.
 */
package pl.norririo.framework.treespot_framework.extensions

import java.text.SimpleDateFormat
import java.util.Date

fun String.toDateWithoutHours(dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")): Date{
    return this.toDate(dateFormat)
}

fun String.toTreespotDate(dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")): Date{
    return this.toDate(dateFormat)
}

fun String.toDate(dateFormat: SimpleDateFormat): Date{
    return dateFormat.parse(this)
}
