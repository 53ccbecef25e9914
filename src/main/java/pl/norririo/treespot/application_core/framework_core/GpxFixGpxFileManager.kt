/*
 * Narrows the date-based file helpers of DateFileManager to GPX files by fixing the extension, so
 * callers pass only an item id, a date and a file listing. Callers list the directory once with
 * getGpxFiles and then pass that listing to the lookup methods.
 */
package pl.norririo.treespot.application_core.framework_core

import java.io.File
import java.util.Date

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.file.DateFileManager
import pl.norririo.framework.core_treespot_framework.file.FileExtension

class GpxFixGpxFileManager : DateFileManager() {

    val gpxDirectory: File
        get() = GpxFixGpxHelper.getGpxDir(BaseTreespotApplication.application)

    fun getGpxFiles(gpxDirectory: File): List<File> {
        // listFiles returns null when the directory does not exist or cannot be read, and that
        // case becomes an empty list here.
        return gpxDirectory.listFiles()?.toList() ?: emptyList()

    }

    fun createFileName(itemId: Int, date: Date?): String {
        return createFileName(itemId, FileExtension.GPX, date)
    }

    fun getGpxFileDate(files: Collection<File>, itemId: Int): Date? {
        return getFileDate(files, itemId, FileExtension.GPX)
    }

    fun isGpxUpToDate(tripModificationDate: Date?, files: Collection<File>, itemId: Int): Boolean {
        return isFileUpToDate(tripModificationDate, files, itemId, FileExtension.GPX)
    }

    fun getGpxFile(tripId: Int, files: Collection<File>): File? {
        return getFile(tripId, files, FileExtension.GPX)
    }

    fun findFilesToRemove(files: List<File>, itemId: Int): List<File> {
        return findFilesToRemove(files, itemId, FileExtension.GPX)
    }

}
