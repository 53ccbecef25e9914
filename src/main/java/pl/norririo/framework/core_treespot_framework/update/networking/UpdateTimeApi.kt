package pl.norririo.framework.core_treespot_framework.update.networking

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface UpdateTimeApi {

    /**
     * Answers `{"databaseId":44,"updateTime":"yyyy-MM-dd HH:mm:ss"}`, when the server's copy of the
     * content database last changed.
     */
    @GET("database/{databaseId}/update-time")
    fun getUpdateTime(@Path("databaseId") databaseId: Int): Call<ResponseBody>
}
