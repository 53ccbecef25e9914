/*
 * Maps a cursor row onto an EnumParam: its translated name, the parameter's id and its value read
 * as an Int. Each is read by position through the base class's indexes, in the order getColumns
 * lists them.
 */
package pl.norririo.framework.treespot_framework.converters.param

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.treespot_framework.converters.ifPresent
import pl.norririo.framework.treespot_framework.entities.param.EnumParam

class EnumParamConverter : ConverterImpl<EnumParam>() {

    override fun createInstance(id: Int): EnumParam = EnumParam(id)

    override fun getColumns(): MutableList<String> = mutableListOf("param_enum_translation.name", "item_param.param_id", "item_param.value")

    override fun convert(cursor: Cursor, entity: EnumParam): Int {
        cursor.ifPresent(indexes[0]) { entity.name = getString(it) }
        cursor.ifPresent(indexes[1]) { entity.paramId = getInt(it) }
        cursor.ifPresent(indexes[2]) { entity.value = getInt(it) }
        // Returns 3, the number of columns consumed; a missing or NULL column leaves its field
        // unchanged.
        return 3
    }
}
