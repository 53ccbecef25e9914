/*
 * Maps a cursor row onto a Multimedia: its title, the owning item's id, its type and its author.
 * Each is read by position through the base class's indexes, so getColumns and convert must keep
 * the same order.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.entities.Multimedia

class MultimediaConverter : ConverterImpl<Multimedia>() {

    override fun createInstance(id: Int): Multimedia = Multimedia(id)

    /** The title comes from multimedia or multimedia_translation; both name it "title". */
    override fun getColumns(): MutableList<String> = mutableListOf("multimedia.title", "multimedia.item_id", "multimedia.type", "multimedia.author")

    override fun convert(cursor: Cursor, entity: Multimedia): Int {
        cursor.ifPresent(indexes[0]) { entity.title = getString(it) }
        cursor.ifPresent(indexes[1]) { entity.itemId = getInt(it) }
        cursor.ifPresent(indexes[2]) { entity.type = MultimediaType.valueOf(getString(it)) }
        cursor.ifPresent(indexes[3]) { entity.author = getString(it) }
        // Returns 4, the number of columns consumed, whether or not each one was present.
        return 4
    }
}
