/*
 * Lists a show's cinema times in a RecyclerView, one row per HoursPerDay in the list given at
 * construction. The row count and the row contents are both read from that list.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.detail.cinema_repertoire

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.norririo.framework.treespot_framework.R
import java.text.SimpleDateFormat

/**
 * One row a day: the date ("dd-MM-yyyy", as the show's dates) and its times ("HH:mm").
 */
class HoursListAdapter(private val context: Context, private val days: List<HoursPerDay>) :
    RecyclerView.Adapter<HoursListAdapter.DayViewHolder>() {

    class DayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val day: TextView = itemView.findViewById(R.id.hours_day)
        val hours: TextView = itemView.findViewById(R.id.hours_times)
    }

    /**
     * attachToRoot is false so RecyclerView attaches the row itself while the parent's layout
     * params still apply.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DayViewHolder(LayoutInflater.from(context).inflate(R.layout.repertoire_row_hours, parent, false))

    override fun getItemCount() = days.size

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        // Both formats use the device's default locale and time zone and are created anew on every
        // bind.
        val hourFormat = SimpleDateFormat("HH:mm")
        holder.day.text = SimpleDateFormat("dd-MM-yyyy").format(days[position].day)
        // Times are joined by three spaces, so 14:00 and 17:30 show as "14:00   17:30".
        holder.hours.text = days[position].hours.joinToString("   ") { hourFormat.format(it) }
    }
}
