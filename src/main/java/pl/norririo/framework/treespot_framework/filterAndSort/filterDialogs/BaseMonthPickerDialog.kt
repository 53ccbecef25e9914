/*
 * Offers a carousel of months and turns the picked month into a date range filter on
 * event.date_start. Picks arriving on subject are kept in lastPick by the onCreate subscription,
 * and gatherFilterOptions later reads them. Each pick is also mapped to its label for the button
 * title. Because subject is a BehaviorSubject, a late subscriber still gets the latest pick. The
 * subscription is disposed in onDestroy.
 */
package pl.norririo.framework.treespot_framework.filterAndSort.filterDialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import github.com.coneey.carousellistpicker.CarouselAdapter
import github.com.coneey.carousellistpicker.PickerDialogFragment
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import java.util.Calendar
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.filterAndSort.FilterTitledView
import pl.norririo.library.android_utils_library.isLeapYear
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

open class BaseMonthPickerDialog : PickerDialogFragment<Triple<String, Int, Int>>(),
    FilterTitledView {

    /**
     * Null until the first pick arrives; gatherFilterOptions then returns null.
     */
    private var lastPick: Triple<String, Int, Int>? = null
    var subscribe: Disposable? = null

    // Each entry: label, month number (-1 for all months), number of days in the month
    val months = listOf(
        Triple(getMonth(R.string.all), -1, -1),
        Triple(getMonth(R.string.january), 1, 31),
        Triple(
            getMonth(R.string.february),
            2,
            if (Calendar.getInstance().isLeapYear()) 29 else 28
        ),
        Triple(getMonth(R.string.march), 3, 31),
        Triple(getMonth(R.string.april), 4, 30),
        Triple(getMonth(R.string.may), 5, 31),
        Triple(getMonth(R.string.june), 6, 30),
        Triple(getMonth(R.string.july), 7, 31),
        Triple(getMonth(R.string.august), 8, 31),
        Triple(getMonth(R.string.september), 9, 30),
        Triple(getMonth(R.string.october), 10, 31),
        Triple(getMonth(R.string.november), 11, 30),
        Triple(getMonth(R.string.december), 12, 31)
    )
    /**
     * Reads strings through the application object rather than the fragment, so months can be
     * built during field initialization before the fragment is attached.
     */
    private fun getMonth(monthId: Int) = BaseTreespotApplication.application.getString(monthId)

    override val getLayoutId: Int
        get() = R.layout.fragment_moth_filter_dialog
    override val recyclerViewId: Int
        get() = R.id.months_list

    /**
     * Inner class, so it uses the fragment's layoutInflater, which is only read when a row is
     * created.
     */
    val quickAdapter = QuickAdapter(months)
    override val subject: Subject<Triple<String, Int, Int>> =
        BehaviorSubject.create<Triple<String, Int, Int>>()
    /**
     * Valid indexes are 0 to 12, with 0 meaning all months.
     */
    override val itemGetter: (Int) -> Triple<String, Int, Int> = { index -> months[index] }
    override val carouselAdapter: CarouselAdapter<QuickViewHolder> = CarouselAdapter(quickAdapter)

    /**
     * Turns each pick into its label, for example the January entry into the January string.
     */
    override fun getButtonTitleEmitter(): Observable<String> = subject.map { it.first }

    override fun gatherFilterOptions(): FilterOption? {
        return lastPick?.run {
            // The month number -1 means all months, so any event that has a start date matches.
            if (second == -1) {
                FilterOption.NOTNULL("event.date_start")
            } else {
                // The month is zero-padded, and its day count from months ends the range. For
                // March this gives a start after YYYY-03-01 and before the end of YYYY-03-31, where YYYY is
                // the current year.
                String.format("%02d", second).let { monthNumberString ->
                    FilterOption.GT(
                        "event.date_start",
                        "${Calendar.getInstance().get(Calendar.YEAR)}-$monthNumberString-01"
                    ).addAnd(
                        FilterOption.LT(
                            "event.date_start",
                            "${Calendar.getInstance().get(Calendar.YEAR)}-$monthNumberString-$third 24:00:00"
                        )
                    )
                }

            }
        }
    }

    class QuickViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(s: String) {
            // Only the label is shown; the month number and day count stay in the list entry.
            itemView.findViewById<TextView>(R.id.tittle).text = s
        }
    }

    inner class QuickAdapter(val list: List<Triple<String, Int, Int>>) : RecyclerView.Adapter<QuickViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickViewHolder {
            // Passing false leaves it to the RecyclerView to attach the row.
            return QuickViewHolder(layoutInflater.inflate(R.layout.test_row, parent, false))
        }

        override fun getItemCount(): Int = list.size

        override fun onBindViewHolder(holder: QuickViewHolder, position: Int) {
            holder.bind(list[position].first)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribed in onCreate so lastPick already follows picks before the view is built.
        subscribe = subject.subscribe { lastPick = it }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame; window!! throws if the dialog has no window.
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops updating lastPick once the fragment is gone.
        subscribe?.dispose()
    }
}
