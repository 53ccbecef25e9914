/*
 * Returns a new Date moved by whole calendar days; negative counts go back.
 */
package pl.norririo.framework.core.extensions

import java.util.Calendar
import java.util.Date

fun Date.daysLater(numberOfDays: Int) = Calendar.getInstance().run {
    this.time = this@daysLater
    this.add(Calendar.DATE, numberOfDays)
    time
}
