/*
 * Fetches a trip's GPX track over HTTP into the GPX directory when the local copy is not current.
 * download asks the file manager whether a file for the trip matches the modification date. If
 * not, it names a new file after the trip id and date, and downloadGpx streams the response body
 * into it, following at most one redirect. Failures and non-OK responses delete the file and are
 * logged rather than thrown.
 */
package pl.norririo.treespot.application_core.framework_core

import android.app.Application

import java.io.File
import java.net.HttpURLConnection
import java.util.Date

import com.github.kevinsawicki.http.HttpRequest

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.gpx.GpxLogger

object GpxFixGpxDownloader {
    /**
     * Connect timeout in milliseconds; configure derives the read timeout from it.
     */
    private var TIMEOUT = 20000
    private val context: Application by lazy { BaseTreespotApplication.application }

    fun download(tripId: Int, modificationDate: Date?) {

        val manager = GpxFixGpxFileManager()
        val directory = manager.gpxDirectory
        val files = manager.getGpxFiles(directory)

        if (!manager.isGpxUpToDate(modificationDate, files, tripId)) {
            // The base URL is joined directly to the path, so it must end with a slash for the
            // result to be a valid URL.
            val url = "${BaseTreespotApplication.manager.baseUrl}trip/track/$tripId"
            val fileName = manager.createFileName(tripId, modificationDate)
            downloadGpx(directory, fileName, url)
        }


    }


    private fun downloadGpx(directory: File, fileName: String, fileUrl: String) {

        val file = File(directory, fileName)

        GpxLogger.logDownloading(file)

        // The file is created empty before the request. A non-OK response or a failed request
        // deletes it again, so an empty file is not later seen as up to date.
        if (!file.exists()) {
            file.createNewFile()
            GpxLogger.logCreatingFile(file)
        }

        try {

            var request = HttpRequest.get(fileUrl)
            request = configure(request, TIMEOUT)
            // Follow a single redirect (300, 301, 302, 303, 307)
            if (request.code() == HttpURLConnection.HTTP_MULT_CHOICE || request.code() == HttpURLConnection.HTTP_MOVED_PERM
                || request.code() == HttpURLConnection.HTTP_MOVED_TEMP || request.code() == HttpURLConnection.HTTP_SEE_OTHER
                || request.code() == 307
            ) {
                val location = request.header("Location")
                // The redirected request is not checked for a further redirect, so a second 3xx
                // response reaches receive unchanged.
                request = HttpRequest.get(location)
                request = configure(request, TIMEOUT)
            }

            val response = request.receive(file)

            if (!response.ok()) {
                if (file.exists()) {
                    file.delete()
                    val exception = Throwable(response.body())
                    GpxLogger.logDownloadFailure(file, exception)
                }
            } else {
                GpxLogger.logDownloadSuccess(file)
            }

        } catch (e: HttpRequest.HttpRequestException) {
            file.delete()
            GpxLogger.logDownloadFailure(file, e)
        } catch (e: Exception) {
            if (file.exists()) {
                file.delete()
                GpxLogger.logDownloadFailure(file, e)
            }
        }
    }

    private fun configure(request: HttpRequest, timeOut: Int): HttpRequest {
        return request.apply {
            connectTimeout(timeOut)
            // With the default of 20000 the read timeout is 30000 ms, one and a half times the
            // connect timeout; integer division rounds down for odd values.
            readTimeout(timeOut * 3 / 2)
        }
    }

}
