/*
 * Runs a Retrofit call synchronously and turns its outcome into one T. A success body, an error
 * body or any exception each goes to the matching abstract builder that a subclass supplies.
 */
package pl.norririo.framework.core.network

import java.io.IOException
import okhttp3.ResponseBody
import pl.norririo.library.mvvm.architecture.error.RequestFailure
import retrofit2.Call

abstract class NetworkResponseFactory<T> {

    fun executeAndParseCall(callCreator: () -> Call<ResponseBody>): T {
        try {
            val response = callCreator().execute()
            return if(response.isSuccessful) {
                val body = response.body()?.string() ?: throw NullPointerException()
                createSuccessResponse(body)
            } else {
                val errorBody = response.errorBody()?.string() ?: ""
                createServerError(errorBody)
            }
        } catch (e: Throwable) {
            // Also catches IOExceptions thrown by the two builders and the NullPointerException
            // raised for a missing success body.
            return createFailure(RequestFailure(e))
        }
    }

    @Throws(IOException::class)
    abstract fun createSuccessResponse(json: String): T

    @Throws(IOException::class)
    abstract fun createServerError(errorJson: String): T

    abstract fun createFailure(failure: RequestFailure): T

}
