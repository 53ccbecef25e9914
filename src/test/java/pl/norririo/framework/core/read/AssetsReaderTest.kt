/*
 * Checks that AssetsReader returns a whole asset as text, and that readFromJson gives null both
 * for a file that is not JSON and for a missing file.
 */
package pl.norririo.framework.core.read

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AssetsReaderTest {

    private val reader = AssetsReader(ApplicationProvider.getApplicationContext<Application>().assets)

    @Test
    fun assetIsReadWholeAndItsJsonParsedOrNullOnError() {
        val schema = reader.read("schema.sql")
        // Both the leading "--" and a later table definition must appear, so the text is not cut
        // after its first line.
        assertTrue(schema.startsWith("--") && schema.contains("CREATE TABLE item_param ("))
        assertNull(reader.readFromJson<Map<*, *>>("schema.sql"))
        assertNull(reader.readFromJson<Map<*, *>>("missing.json"))
    }
}
