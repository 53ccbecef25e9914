/*
 * Asks the server for the database's update time through Retrofit and compares it with the time
 * kept in the manager's memory. Only when the server's copy is newer does it stream the file into
 * the cache directory. The file is handed to replaceDatabase and then deleted, whether or not the
 * replacement succeeded. The new time is written only after a successful replacement, so a failed
 * run leaves the old time and the next run tries again. Every failure is sent to errorReceiver and
 * then thrown.
 */
package pl.norririo.framework.core_treespot_framework.backgroundTask

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.databaseManager.DatabaseUpdateTime
import pl.norririo.framework.core_treespot_framework.update.networking.RetrofitUpdateTimeNetworking
import pl.norririo.framework.core_treespot_framework.update.networking.UpdateTimeApi
import pl.norririo.framework.core_treespot_framework.update.networking.UpdateTimeResponse
import pl.norririo.library.mvvm.architecture.error.RequestFailure
import retrofit2.Retrofit

/**
 * Downloads the content database of the manager's configuration when the server's copy is newer
 * than the local one, puts it in place (the manager keeps the planner's rows and emits dataReady)
 * and records its update time.
 */
class DownloadDatabaseTask(
    serviceTask: ServiceTask,
    private val manager: AbstractDatabaseManager
) : BackgroundTask(serviceTask, false, true, needsInternetConnection = true) {

    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        val databaseId = manager.configuration.databaseId
        // The manager's memory must implement DatabaseUpdateTime, or this cast throws
        // ClassCastException.
        val updateTimes = manager.memory as DatabaseUpdateTime
        val api = Retrofit.Builder().baseUrl(manager.baseUrl).build().create(UpdateTimeApi::class.java)
        // fail returns Nothing, so only Success yields a time; an up-to-date local copy returns
        // here, before any download or progress report.
        val serverTime = when (val response = RetrofitUpdateTimeNetworking(api).getUpdateTime(databaseId)) {
            is UpdateTimeResponse.Success ->
                if (response.isNewerThan(updateTimes.getUpdateTime(databaseId))) response.updateTime else return
            is UpdateTimeResponse.ServerError -> fail(IOException(response.body), errorReceiver)
            is UpdateTimeResponse.Failure -> fail(response.failure.error, errorReceiver)
        }
        val file = File(manager.application.cacheDir, "database_$databaseId.download")
        try {
            download("${manager.baseUrl}database/$databaseId", file) { receiver(state.copy(progress = it)) }
            manager.replaceDatabase(file)
        } catch (e: Throwable) {
            fail(e, errorReceiver)
        } finally {
            file.delete()
        }
        // Reached only when neither the download nor the replacement threw, because the catch
        // rethrows through fail.
        updateTimes.setUpdateTime(databaseId, serverTime)
    }

    private fun download(url: String, file: File, progress: (Int) -> Unit) {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) throw IOException("HTTP ${connection.responseCode} for $url")
            val size = connection.contentLengthLong
            var done = 0L
            var reported = -1
            connection.inputStream.use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        val percent = if (size > 0) (done * 100 / size).toInt() else 0
                        // reported starts at -1, so the first report needs 9 percent. Each later
                        // report needs ten points more than the last, for example 10, 20, 30 with
                        // small reads. An unknown length keeps percent at 0, so nothing is
                        // reported. A final step under ten points, such as 95 to 100, is not
                        // reported.
                        if (percent - reported >= 10) progress(percent).also { reported = percent }
                    }
                }
            }
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Reports the failure as the service's error, then throws it on to the service.
     */
    private fun fail(error: Throwable, errorReceiver: (TaskServiceState.ERROR) -> Unit): Nothing {
        errorReceiver(TaskServiceState.ERROR(RequestFailure(error)))
        // Returning Nothing lets the ServerError and Failure branches of the when in doExecute end
        // in this call.
        throw error
    }

    private val state = TaskState("Pobieranie bazy danych")
}
