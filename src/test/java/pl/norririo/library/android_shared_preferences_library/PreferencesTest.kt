/*
 * Checks that BoolPref properties of a Preferences subclass are saved in batches by edit: a block
 * that ends saves all its changes, and a block that throws saves none. A direct assignment outside
 * edit is saved as well. Each Flags() is a new instance, so every read comes from the stored file
 * rather than from the object that wrote it.
 */
package pl.norririo.library.android_shared_preferences_library

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PreferencesTest {

    /**
     * A preferences file named "FLAGS" with two flags that are false until set.
     */
    class Flags : Preferences("FLAGS", ApplicationProvider.getApplicationContext()) {
        var loaded: Boolean by BoolPref("LOADED", false)
        var synced: Boolean by BoolPref("SYNCED", false)
    }

    @Test fun batchIsSavedWhenTheBlockEndsAndDroppedWhenItThrows() {
        // blocking = true writes the batch before edit returns, so the next read already sees it.
        Flags().edit(blocking = true) { loaded = true }
        assertTrue(Flags().loaded)

        // The block throws after setting both flags, so neither change is saved: loaded stays true
        // and synced stays false.
        runCatching { Flags().edit { synced = true; loaded = false; error("stop") } }
        assertTrue(Flags().loaded)
        assertFalse(Flags().synced)

        // A direct set outside edit is saved on its own.
        Flags().synced = true
        assertTrue(Flags().synced)
    }
}
