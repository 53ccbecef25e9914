package pl.norririo.library.file_manager_library

import android.content.Context
import java.io.File

/**
 * A folder that holds the app's downloaded files.
 */
sealed class FileProvider {

    /** The folder's absolute path. */
    abstract val path: String

    fun exists(fileName: String): Boolean = File(path, fileName).exists()

    /**
     * A folder under the app's internal files directory; [dir] is relative to it.
     */
    class Internal(context: Context, dir: File) : FileProvider() {
        override val path: String = File(context.filesDir, dir.path).absolutePath
    }
}
