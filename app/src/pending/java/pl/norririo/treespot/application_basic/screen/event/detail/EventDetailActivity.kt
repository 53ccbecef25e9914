// Compile-time placeholder, not the screen: the events list starts EventDetailActivity with an Intent, and issue 10
// (detail screens) writes the real one in src/main/java. Delete this file when its package enters the build.
package pl.norririo.treespot.application_basic.screen.event.detail

import androidx.appcompat.app.AppCompatActivity

class EventDetailActivity : AppCompatActivity()
