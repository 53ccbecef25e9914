/*
 * Marks calendar days found in a replaceable date list with a small dot in the primary colour. The
 * calendar asks shouldDecorate about each day and applies decorate only to days that match.
 */
package pl.norririo.treespot.application_basic.screen.event.list

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.spans.DotSpan
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.application_basic.R

class EventDecorator(var dates: List<CalendarDay>) : DayViewDecorator {

    /**
     * A null day never matches, because the list holds only non-null days.
     */
    override fun shouldDecorate(day: CalendarDay?): Boolean = dates.contains(day)

    override fun decorate(view: DayViewFacade) {
        view.addSpan(DotSpan(6f, BaseTreespotApplication.getColor(R.color.colorPrimary)))
    }
}
