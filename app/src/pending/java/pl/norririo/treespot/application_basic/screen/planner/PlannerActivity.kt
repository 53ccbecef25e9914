// Compile-time placeholder, not the screen: the drawer and the detail screens start PlannerActivity with an Intent, and
// issue 10 writes the real one in src/main/java (it waits for the event list). Delete this file when its package enters the build.
package pl.norririo.treespot.application_basic.screen.planner

import androidx.appcompat.app.AppCompatActivity

class PlannerActivity : AppCompatActivity()
