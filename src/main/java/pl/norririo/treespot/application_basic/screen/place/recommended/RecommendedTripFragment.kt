/*
 * Shows one recommended trip in a row layout. onViewCreated reads the trip from the fragment
 * arguments and passes it to prepareView, which loads the picture and category icon and fills
 * name, duration and distance. Unlike the place row, it sets up no location subscription.
 */
package pl.norririo.treespot.application_basic.screen.place.recommended

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.extensions.getSimpleTrip
import pl.norririo.treespot.application_basic.R

class RecommendedTripFragment : AbstractPostFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.row_trip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments nothing is filled and the layout keeps its defaults.
        arguments?.also {
            prepareView(view, it.getSimpleTrip())
        }
    }

    fun prepareView(view: View, simpleTrip: SimpleTrip?) {
        simpleTrip?.also {
            BaseTreespotApplication.imageManager
                .loadItemPicture(it.photoId, view.findViewById(R.id.item_image))
            BaseTreespotApplication.imageManager
                .loadCategoryIcon(it.categoryId, view.findViewById(R.id.item_category_icon))

            view.findViewById<TextView>(R.id.item_name)?.text = it.name
            // A duration value of -1 marks a missing duration. In that case the duration text
            // stays as in the layout, and only its icon is hidden with GONE, which also frees its
            // space.
            if (it.duration.value != -1L)
                view.findViewById<TextView>(R.id.item_duration)?.text = it.duration.toString()
            else
                view.findViewById<ImageView>(R.id.item_duration_icon)?.visibility = View.GONE

            // Distance is shown only when its string form is non-empty; an empty string hides the
            // distance icon instead.
            if (it.distance.toString().isNotEmpty())
                view.findViewById<TextView>(R.id.item_distance)?.text = it.distance.toString()
            else
                view.findViewById<ImageView>(R.id.item_distance_icon)?.visibility = View.GONE

        }
    }

}
