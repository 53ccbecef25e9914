package pl.norririo.framework.core_treespot_framework.update.networking

import java.util.Date
import pl.norririo.library.mvvm.architecture.error.RequestFailure

interface UpdateTimeNetworking {

    /**
     * Asks the server when its copy of the database last changed; blocks the calling thread.
     */
    fun getUpdateTime(databaseId: Int): UpdateTimeResponse
}

sealed class UpdateTimeResponse {

    data class Success(val updateTime: Date) : UpdateTimeResponse() {

        /**
         * True when the server's database is newer than the local one, or there is no local one.
         */
        fun isNewerThan(localUpdateTime: Date?): Boolean =
            localUpdateTime == null || updateTime.after(localUpdateTime)
    }

    data class ServerError(val body: String) : UpdateTimeResponse()

    data class Failure(val failure: RequestFailure) : UpdateTimeResponse()
}
