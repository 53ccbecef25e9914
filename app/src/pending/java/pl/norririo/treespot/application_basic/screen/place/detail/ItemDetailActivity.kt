// Compile-time placeholder, not the screen: the lists and hubs start ItemDetailActivity with an Intent, and
// issue 10 (detail screens) writes the real one in src/main/java. Delete this file when its package enters the build.
package pl.norririo.treespot.application_basic.screen.place.detail

import androidx.appcompat.app.AppCompatActivity

class ItemDetailActivity : AppCompatActivity()
