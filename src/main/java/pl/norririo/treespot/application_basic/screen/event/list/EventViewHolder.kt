/*
 * Binds one event row. The binder sets a default distance text color and replaces the start-date
 * text with a range from prepareEventDate, hiding the field when that range is empty.
 * prepareEventDate is a companion function, so it can be called without a holder.
 */
package pl.norririo.treespot.application_basic.screen.event.list

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import java.util.Date
import pl.norririo.framework.core_database.main.DatabaseInterferer
import pl.norririo.framework.treespot_framework.binder.BaseEventBinder
import pl.norririo.framework.treespot_framework.binder.BaseItemBinder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.viewHolder.BaseEventViewHolder
import pl.norririo.framework.treespot_framework.entities.SimpleEvent
import pl.norririo.treespot.application_basic.R

class EventViewHolder(itemView: View) : BaseEventViewHolder(itemView) {

    override val itemBinder: BaseItemBinder<SimpleEvent> = object : BaseEventBinder<SimpleEvent>(itemView) {

        // The color is resolved once per holder from DatabaseInterferer.Memory.context, so that
        // context must be set before rows are created.
        override var defaultDistanceFromUserTextColor: Int = ContextCompat.getColor(DatabaseInterferer.Memory.context, R.color.baseFontColor)

        // stringStartDate is ignored; the text is formatted from the entity's own start and end
        // dates.
        override fun setStartDate(dateStartTextView: TextView?, stringStartDate: String, entity: SimpleEvent) {
            dateStartTextView?.let {
                val string = prepareEventDate(entity.dateStart, entity.dateEnd)
                if (string.isNotEmpty()) it.run {
                    visibility = View.VISIBLE
                    text = string
                } else it.visibility = View.GONE
            }
        }
    }

    companion object {

        fun prepareEventDate(dateStart: Date?, dateEnd: Date?): String {


            // If either date is missing, the result is an empty string, which makes setStartDate
            // hide the field.
            if (dateStart != null && dateEnd != null) {
                val completeDateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm")
                val dateFormat = SimpleDateFormat("dd.MM.yyyy")
                val timeFormat = SimpleDateFormat("HH:mm")

                // The same-day check uses the deprecated Date getters, so it compares fields in
                // the default time zone. For example, 10:00 to 12:30 on one day gives "dd.MM.yyyy
                // 10:00-12:30".
                return if (dateStart.year == dateEnd.year && dateStart.month == dateEnd.month && dateStart.date == dateEnd.date) {
                    var startDateString = completeDateFormat.format(dateStart)
                    val endDateString = timeFormat.format(dateEnd)

                    // Only the hour is tested, so a start at 00:30 also drops its time, and an end
                    // with hour 0 adds no time part.
                    if (dateStart.hours == 0) startDateString = dateFormat.format(dateStart)
                    if (dateEnd.hours != 0) startDateString += "-$endDateString"

                    startDateString
                } else {
                    var startDateString = completeDateFormat.format(dateStart)
                    var endDateString = completeDateFormat.format(dateEnd)

                    // On different days, each side drops its time when its hour is 0, giving for
                    // example "dd.MM.yyyy - dd.MM.yyyy HH:mm".
                    if (dateStart.hours == 0) startDateString = dateFormat.format(dateStart)
                    if (dateEnd.hours == 0) endDateString = dateFormat.format(dateEnd)

                    "$startDateString - $endDateString"
                }
            } else return ""
        }
    }

}
