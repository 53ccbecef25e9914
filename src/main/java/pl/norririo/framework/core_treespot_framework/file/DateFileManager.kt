package pl.norririo.framework.core_treespot_framework.file

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Keeps one file per item whose name carries the item's modification date:
 * `{id}_{yyyyMMddHHmmss}.{extension}`, or `{id}.{extension}` when the date is unknown.
 */
open class DateFileManager {

    private val dateFormat get() = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)

    fun createFileName(id: Int, extension: FileExtension, date: Date?): String =
        if (date == null) "$id.${extension.extension}" else "${id}_${dateFormat.format(date)}.${extension.extension}"

    /**
     * The date of the newest file of the item, null when it has none or none with a date.
     */
    fun getFileDate(files: Collection<File>, id: Int, extension: FileExtension): Date? =
        getFile(id, files, extension)?.let { dateOf(it, id, extension) }

    /**
     * True when the item has a file dated date or later; with no date, when it has any file.
     */
    fun isFileUpToDate(date: Date?, files: Collection<File>, id: Int, extension: FileExtension): Boolean {
        if (getFile(id, files, extension) == null) return false
        if (date == null) return true
        return getFileDate(files, id, extension)?.before(date) == false
    }

    /**
     * The newest file of the item.
     */
    fun getFile(id: Int, files: Collection<File>, extension: FileExtension): File? =
        filesOf(files, id, extension).maxByOrNull { dateOf(it, id, extension)?.time ?: Long.MIN_VALUE }

    /**
     * The item's files among files that are older than its newest file in their directory.
     */
    fun findFilesToRemove(files: List<File>, id: Int, extension: FileExtension): List<File> {
        val own = filesOf(files, id, extension)
        val onDisk = own.mapNotNull { it.parentFile }.distinct().flatMap { it.listFiles()?.toList() ?: emptyList() }
        val newest = getFile(id, (own + onDisk).distinct(), extension) ?: return emptyList()
        return own.filter { it != newest }
    }

    private fun filesOf(files: Collection<File>, id: Int, extension: FileExtension) =
        files.filter { it.name == "$id.${extension.extension}" || (it.name.startsWith("${id}_") && it.name.endsWith(".${extension.extension}")) }

    private fun dateOf(file: File, id: Int, extension: FileExtension): Date? =
        runCatching { dateFormat.parse(file.name.removePrefix("${id}_").removeSuffix(".${extension.extension}")) }.getOrNull()
}
