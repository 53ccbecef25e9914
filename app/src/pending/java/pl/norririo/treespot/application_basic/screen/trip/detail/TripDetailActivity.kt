// Compile-time placeholder, not the screen: the lists and hubs start TripDetailActivity with an Intent, and
// issue 12 (trip detail) writes the real one in src/main/java. Delete this file when its package enters the build.
package pl.norririo.treespot.application_basic.screen.trip.detail

import androidx.appcompat.app.AppCompatActivity

class TripDetailActivity : AppCompatActivity()
