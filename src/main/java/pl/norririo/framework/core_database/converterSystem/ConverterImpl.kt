package pl.norririo.framework.core_database.converterSystem

import android.database.Cursor

/**
 * Column 0 of a row holds the id (the builders select their id column first). [getColumns] names
 * the columns this converter reads; [indexes] gives, in the same order, where each is found in the
 * cursor, or -1 when the query did not select it.
 */
abstract class ConverterImpl<T> : Converter<T> {

    @get:JvmName("indexesList")
    val indexes: List<Int>
        get() = indexList

    fun getIndexes(): List<Int> = indexList

    private var indexList: List<Int> = emptyList()

    abstract fun createInstance(id: Int): T

    open fun getColumns(): MutableList<String> = mutableListOf()

    /**
     * Fills the entity from the current row; returns the number of columns read, i.e. the index of
     * the next one.
     */
    abstract fun convert(cursor: Cursor, entity: T): Int

    @Synchronized
    override fun convertAll(cursor: Cursor): List<T> {
        prepareIndexes(cursor)
        val list = ArrayList<T>(cursor.count)
        while (cursor.moveToNext()) {
            list.add(createInstance(cursor.getInt(0)).also { convert(cursor, it) })
        }
        return list
    }

    @Synchronized
    override fun convertInto(cursor: Cursor, entity: T): T {
        prepareIndexes(cursor)
        convert(cursor, entity)
        return entity
    }

    // A cursor names a selected "table.column" by the column alone.
    private fun prepareIndexes(cursor: Cursor) {
        indexList = getColumns().map { cursor.getColumnIndex(it.substringAfterLast('.')) }
    }
}
