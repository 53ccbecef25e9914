/*
 * Adds the event start date to item binding. bind runs the base binding, then takes the start date
 * from a SimpleEvent or an AbstractItem. It formats the date and passes it to setStartDate, which
 * subclasses can override.
 */
package pl.norririo.framework.treespot_framework.binder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.text.SimpleDateFormat
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.entities.SimpleEvent
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractItem
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

/**
 * Shows an event: what [BaseItemBinder] shows, and its start date.
 */
open class BaseEventBinder<T : AbstractSimpleItem>(view: View) : BaseItemBinder<T>(view as ViewGroup) {

    override fun bind(entity: AbstractSimpleItem) {
        super.bind(entity)
        // Any other entity type gives null, and so an empty date string.
        val dateStart = (entity as? SimpleEvent)?.dateStart ?: (entity as? AbstractItem)?.dateStart
        // The cast to T is unchecked; the base bind contract requires the entity to be a T.
        @Suppress("UNCHECKED_CAST")
        setStartDate(view.findViewById(R.id.item_date_start), dateStart?.let { SimpleDateFormat("dd.MM.yyyy HH:mm").format(it) } ?: "", entity as T)
    }

    /**
     * [stringStartDate] is the start as "dd.MM.yyyy HH:mm", "" when the event has none.
     */
    open fun setStartDate(dateStartTextView: TextView?, stringStartDate: String, entity: T) {
        dateStartTextView?.text = stringStartDate
    }
}
