/*
 * Asks the update-time endpoint when a database last changed, and maps each outcome of the call (a
 * readable body, a server error body or a request failure) to its own UpdateTimeResponse case.
 */
package pl.norririo.framework.core_treespot_framework.update.networking

import java.io.IOException
import org.json.JSONObject
import pl.norririo.framework.core.network.NetworkResponseFactory
import pl.norririo.library.android_utils_library.toDefaultDate
import pl.norririo.library.mvvm.architecture.error.RequestFailure

class RetrofitUpdateTimeNetworking(
    private val api: UpdateTimeApi
) : NetworkResponseFactory<UpdateTimeResponse>(), UpdateTimeNetworking {

    override fun getUpdateTime(databaseId: Int): UpdateTimeResponse =
        executeAndParseCall { api.getUpdateTime(databaseId) }

    override fun createSuccessResponse(json: String): UpdateTimeResponse {
        // getString throws when updateTime is absent, and a text that toDefaultDate cannot read
        // throws IOException, so neither produces a Success without a date.
        val text = JSONObject(json).getString("updateTime")
        return UpdateTimeResponse.Success(text.toDefaultDate() ?: throw IOException("Bad update time $text"))
    }

    override fun createServerError(errorJson: String): UpdateTimeResponse = UpdateTimeResponse.ServerError(errorJson)

    override fun createFailure(failure: RequestFailure): UpdateTimeResponse = UpdateTimeResponse.Failure(failure)
}
