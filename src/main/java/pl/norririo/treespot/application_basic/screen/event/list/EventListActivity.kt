/*
 * Hosts the event list together with a calendar that dots days which have events, and a month
 * picker. When loaded items arrive, their start dates become calendar days once, and the calendar
 * redraws its decorators. The picker's title emitter updates the month label. When the picker
 * dialog attaches, its subject is subscribed so that each pick is forwarded to the list fragment.
 * Both subscriptions go into onDestroyCompositeDisposable.
 */
package pl.norririo.treespot.application_basic.screen.event.list

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.views.fullScreenAware.FullScreenAwareSlidingPanel
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.framework.treespot_framework.entities.SimpleEvent
import pl.norririo.framework.treespot_framework.filterAndSort.filterDialogs.BaseMonthPickerDialog
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.base.BaseTreespotListActivity

class EventListActivity : BaseTreespotListActivity(), OnItemsListener {

    override val layoutId = R.layout.activity_event_list
    val MONTH_PICKER_TAG = "month_picker"

    override val viewModel: AbstractItemListViewModel<*> by lazy {
        ViewModelProviders.of(this).get(EventListViewModel::class.java)
    }

    override var dataFragment: AbstractPostFragment = EventListFragment()

    /**
     * Starts with no dates, so the first onItemsLoaded call fills it; onCreate adds this same
     * instance to the calendar.
     */
    val eventDecorator = EventDecorator(listOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<MaterialCalendarView>(R.id.calendar_view).addDecorator(eventDecorator)

        onClick(findViewById<LinearLayout>(R.id.month_picker)) {
            BaseMonthPickerDialog().also {
                it.show(supportFragmentManager, MONTH_PICKER_TAG)

                // Each opening of the picker adds a new subscription.
                onDestroyCompositeDisposable.add(it.buttonTitleEmitter.subscribe {
                    findViewById<TextView>(R.id.month).text = it
                })
            }
        }
    }

    override fun onItemsLoaded(items: List<SimpleEvent>) {
        // Dates are filled only while the list is empty, so later loads keep the first set of
        // dots. If the first load yields no start dates, the list stays empty and the next load
        // tries again.
        if (eventDecorator.dates.isEmpty()) {
            val calendarView = findViewById<FullScreenAwareSlidingPanel>(R.id.calendar_sliding_panel)
                ?.findViewById<MaterialCalendarView>(R.id.calendar_view)
            eventDecorator.dates = items.filter{ it.dateStart != null }.map {
                it.dateStart!!.let {
                    // The date's year counts from 1900 and its month from 0, as the calendar's month
                    // does, so year 100, month 0 becomes year 2000, month 0 here.
                    CalendarDay.from(it.year + 1900, it.month, it.date)
                }
            }
            calendarView?.invalidateDecorators()
        }
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is BaseMonthPickerDialog) {
            onDestroyCompositeDisposable.add(fragment.subject.subscribe({
                (dataFragment as EventListFragment).onSelected(it)
            }, {
                throw it
            }))
        }

    }
}
