/*
 * Retrofit interface with two POST endpoints resolved against the client's base URL, each
 * returning an RxJava Observable that emits the parsed response body.
 */
package com.eltetor.base.webview.net

import com.eltetor.base.network.bean.BaseAPIResult
import io.reactivex.Observable
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.POST

interface JsApiService {

    @POST("serviceaccount/api/query_sa_info")
    fun requestSAInfo(@Body jsonObject: JSONObject): Observable<SABean>

    @POST("serviceaccount/api/init_config")
    fun requestConfigInfo(@Body body: RequestBody): Observable<BaseAPIResult<Any>>

}
