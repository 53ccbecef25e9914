/*
 * Stores GPX files in a gpx folder under the app's internal files directory. It fills the folder
 * from a zip in the assets and finds files there by trip id. Each function resolves the folder
 * through getGpxDir, which creates it when it is missing.
 */
package pl.norririo.treespot.application_core.framework_core

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipInputStream

object GpxFixGpxHelper {
    /**
     * One instance, reused by every getGpxPath call.
     */
    private val manager = GpxFixGpxFileManager()

    fun getGpxDir(context: Context): File {
        val dir = File(context.filesDir, "gpx")
        // The folder is created only when nothing exists at the path; a plain file named gpx is
        // returned as is.
        if (!dir.isDirectory && !dir.exists()) {
            dir.mkdir()
        }
        return dir
    }

    /**
     * Extracts every entry of the named asset zip into the gpx directory, overwriting same-named
     * files. An IOException ends extraction, keeping files already written, and gives false.
     */
    fun unzipGpxAssets(context: Context, zippedFileName: String): Boolean {
        val dir = getGpxDir(context)
        dir.mkdirs()
        if (dir.exists()) {
            val buf = ByteArray(1024)
            var zipInputStream: ZipInputStream? = null

            try {
                zipInputStream = ZipInputStream(context.assets.open(zippedFileName))
                var zipEntry =
                    zipInputStream.nextEntry
                while (zipEntry != null) {
                    val entryName = zipEntry.name
                    var n: Int
                    // Names with separators, such as a/b.gpx, land in subfolders.
                    val file = File(dir.absolutePath + File.separator + entryName)
                    if (zipEntry.isDirectory) {
                        if (!file.exists() && !file.mkdirs()) {
                            // A folder that cannot be made ends extraction without an IOException,
                            // so the later result stays true.
                            break
                        }
                    } else {
                        file.parentFile.mkdirs()
                        FileOutputStream(file).use { fileOutputStream ->
                            n = zipInputStream.read(buf)
                            // read gives bytes of the current entry only and -1 at its end.
                            while (n > 0) {
                                fileOutputStream.write(buf, 0, n)
                                n = zipInputStream.read(buf)
                            }
                        }
                        zipInputStream.closeEntry()
                    }
                    zipEntry =
                        zipInputStream.nextEntry
                }
                zipInputStream.closeEntry()

            } catch (e: IOException) {
                return false
            } finally {
                zipInputStream?.close()
            }
        }
        // False when the gpx folder could not be created; the asset is then never opened.
        return dir.exists()
    }

    internal fun getGpxPath(context: Context, tripId: Int): File? {
        val root = getGpxDir(context)
        root.mkdirs()
        val files = manager.getGpxFiles(root)
        return manager.getGpxFile(tripId, files)
    }
}
