/*
 * Sets up a view's list of show hours. bind gives the RecyclerView a LinearLayoutManager, which
 * lays items out vertically by default, and a HoursListAdapter that receives only the days with
 * hours. Both are built on the application context rather than the view's own context.
 */
package pl.norririo.framework.repertoire_framework.binder

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.detail.cinema_repertoire.HoursListAdapter
import pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.detail.cinema_repertoire.HoursPerDay
import pl.norririo.framework.treespot_framework.R

open class BaseCinemaRepertoireBinder(itemView: View) {

    /**
     * This is null when the layout has no hours_list view, and then bind does nothing. Subclasses
     * may override it to point at another view.
     */
    protected open val hoursList: RecyclerView? = itemView.findViewById(R.id.hours_list)

    fun bind(hoursPerDay: List<HoursPerDay>) {

        hoursList?.let {
            it.layoutManager = LinearLayoutManager(BaseTreespotApplication.application)
        }

        // Days without any hours are not shown
        hoursList?.let {
            it.adapter = HoursListAdapter(BaseTreespotApplication.application, hoursPerDay.filter{it.hours.isNotEmpty()})
        }
    }


}
