/*
 * Logging for GPX files under the tag Gpx: debug lines for creating, downloading, downloaded and
 * removing a file, and a warning with the throwable when a download fails.
 */
package pl.norririo.framework.core_treespot_framework.gpx

import android.util.Log
import java.io.File

object GpxLogger {
    private const val TAG = "Gpx"

    fun logRemovingFile(file: File) {
        Log.d(TAG, "removing ${file.name}")
    }

    fun logDownloading(file: File) {
        Log.d(TAG, "downloading ${file.name}")
    }

    fun logCreatingFile(file: File) {
        Log.d(TAG, "creating ${file.name}")
    }

    fun logDownloadSuccess(file: File) {
        Log.d(TAG, "downloaded ${file.name} (${file.length()} bytes)")
    }

    fun logDownloadFailure(file: File, throwable: Throwable) {
        Log.w(TAG, "download of ${file.name} failed", throwable)
    }
}
