/*
 * Extension properties that find the views of the trip detail content by id under the receiver
 * view. Each read calls findViewById again, so nothing is cached, and the receiver must be the
 * inflated layout or one of its ancestors.
 */
package kotlinx.android.synthetic.main.fragment_trip_detail_content.view

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import pl.norririo.treespot.application_basic.R

// The views of fragment_trip_detail_content that TripDetailContentFragment reads, found under the receiver.

val View.item_name: TextView get() = findViewById(R.id.item_name)
val View.item_detail_scroll_panel: NestedScrollView get() = findViewById(R.id.item_detail_scroll_panel)
/**
 * Nullable, because findViewById answers null when no view under the receiver has this id, so
 * callers must check.
 */
val View.on_trip_navigation_button: View? get() = findViewById(R.id.on_trip_navigation_button)
val View.by_google_navigation_button: View? get() = findViewById(R.id.by_google_navigation_button)
/**
 * With the non-null types used here and on the other lines, a read throws when the id is not found
 * under the receiver.
 */
val View.photos_from_trip_text: TextView get() = findViewById(R.id.photos_from_trip_text)
val View.item_difficulty: TextView get() = findViewById(R.id.item_difficulty)
val View.places_counter: TextView get() = findViewById(R.id.places_counter)
val View.places_of_trip: LinearLayout get() = findViewById(R.id.places_of_trip)
val View.planner: CheckBox get() = findViewById(R.id.planner)
