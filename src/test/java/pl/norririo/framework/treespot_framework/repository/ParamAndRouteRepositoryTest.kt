/*
 * Tests the param repositories, chunked route point loading, colour params and the settings
 * converter on the TestContent database. Param loading is checked by item and param id. Route
 * points go through a small converter built here that reads only the position. Colour params are
 * set through ColorParamMemory's setters, including a string that is not JSON, and a MatrixCursor
 * feeds settings rows to SettingsConverter one row at a time into one entity.
 */
package pl.norririo.framework.treespot_framework.repository

import android.app.Application
import android.database.MatrixCursor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_treespot_framework.router.RoutePoint
import pl.norririo.framework.treespot_database.TestContent
import pl.norririo.framework.treespot_database.colorParams.ColorParamMemory
import pl.norririo.framework.treespot_database.sqlBuilder.route.RoutePointSqlBuilder
import pl.norririo.framework.treespot_framework.entities.SettingEntity
import pl.norririo.framework.treespot_framework.repository.param.EnumParamRepository
import pl.norririo.framework.treespot_framework.repository.param.StringParamRepository
import pl.norririo.framework.treespot_framework.repository.router.RoutePointRepository
import pl.norririo.framework.treespot_framework.settings.SettingsConverter
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ParamAndRouteRepositoryTest {

    @Before
    fun start() {
        TestContent.start()
    }

    @Test
    fun paramsOfAnItemLoadByItemAndParam() {
        // Item 2, param 1 is the enum value 3, whose translated name is "żółty".
        assertEquals("żółty", EnumParamRepository().loadParam(paramId = 1, itemId = 2).blockingGet().name)
        // Item 2's string params come back with the stored value 3 as the text "3".
        assertEquals(listOf(2 to "3"), StringParamRepository().simpleLoadParams(2).map { it.itemId to it.value })
        // A lookup that matches no row gives null.
        assertEquals(null, StringParamRepository().simpleLoadParam(1, 1))
    }

    @Test
    fun routePointsComeWholeInTheirOrderWhateverTheChunks() {
        // Sets only the position, from cursor columns 2 and 3, which hold latitude and longitude
        // in segment_point.
        val converter = object : ConverterImpl<RoutePoint>() {
            override fun createInstance(id: Int) = RoutePoint(0)
            override fun convert(cursor: android.database.Cursor, entity: RoutePoint): Int {
                entity.position = BaseLatLngAlt(cursor.getDouble(2), cursor.getDouble(3))
                return 4
            }
        }
        // With a chunk size of 1 each point is loaded in its own chunk, yet both come back in the
        // stored order.
        val points = RoutePointRepository(converter).loadAllByChunks(RoutePointSqlBuilder(), 1).blockingGet()
        assertEquals(listOf(51.6 to 15.1, 51.7 to 15.2), points.map { it.position!!.latitude to it.position!!.longitude })
        // A chunk size of 0 fails through the returned Single with IllegalArgumentException rather
        // than a thrown exception; await waits for that error.
        RoutePointRepository(converter).loadAllByChunks(RoutePointSqlBuilder(), 0).test().await().assertError(IllegalArgumentException::class.java)
    }

    @Test
    fun colourParamsTakeTheGivenJsonAndNamesAndSettingsRowsBecomeAttributes() {
        ColorParamMemory.setNames(mapOf(5 to "Niebieski"))
        ColorParamMemory.setParamsJson("""[{"param_id":3,"param_name":"żółty","name":"żółty","values":[16762880]},{"param_id":5,"param_name":"n","name":"n","values":[255]},{"param_id":6,"param_name":"x","name":"x","values":[]}]""")
        ColorParamMemory.setParamsJson("not json")
        // Param 6 has no values and is left out, the text that is not JSON leaves the earlier list
        // in place, and names come only from setNames, so param 3 gets an empty name despite the
        // name in the JSON.
        assertEquals(listOf(3 to "", 5 to "Niebieski"), ColorParamMemory.colorParams.map { it.id to it.name })

        val rows = MatrixCursor(arrayOf("id", "serviceTask", "value")).apply {
            // The DOWNLOAD_PHOTOS row has a null value and the second DOWNLOAD_MAP row comes
            // later.
            addRow(arrayOf(1, "DOWNLOAD_MAP", "1")); addRow(arrayOf(2, "DOWNLOAD_PHOTOS", null)); addRow(arrayOf(3, "DOWNLOAD_MAP", "0"))
        }
        val setting = SettingEntity()
        val converter = SettingsConverter()
        // Every row is converted into the same entity, so its attributes add up across rows.
        while (rows.moveToNext()) converter.convertInto(rows, setting)
        // The null value adds no attribute, and the later DOWNLOAD_MAP row replaces the earlier
        // "1" with "0".
        assertEquals(mapOf("DOWNLOAD_MAP" to "0"), setting.customAttributes)
    }
}
