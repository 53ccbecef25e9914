// Compile-time placeholder, not the screen: the lists and hubs start GlobalMapActivity with an Intent, and
// issue 11 (global map) writes the real one in src/main/java. Delete this file when its package enters the build.
package pl.norririo.treespot.application_basic.screen.map

import androidx.appcompat.app.AppCompatActivity

class GlobalMapActivity : AppCompatActivity()
