/*
 * Declares the Retrofit endpoints of the app's backend, each returning an RxJava Observable that
 * performs the request when subscribed. Paths that begin with a slash resolve from the root of the
 * base URL, and each query map is sent as query parameters.
 */
package com.zennora.zhaopin.net

import com.zennora.zhaopin.bean.AppCheckResult
import com.zennora.zhaopin.bean.TabConfigResult
import com.zennora.zhaopin.bean.UpLoadResult
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {

    @GET("/config/api/v1.0/app/global")
    fun getTabConfig(@QueryMap map: Map<String,String>): Observable<TabConfigResult>

    @GET("/estate-admin/api/v1.0/app/checkVersion")
    fun checkVersion(@QueryMap map: Map<String,String>): Observable<AppCheckResult>

    @Streaming  //大文件需要加入这个判断，防止下载过程中写入到内存中
    @GET
    fun downloadFile(@Url url:String): Observable<ResponseBody>

    /**
     * Sent as a multipart form with a description part and a file part whose name and content type
     * come from the MultipartBody.Part itself.
     */
    @Multipart
    @Streaming
    @POST("/media/api/1.0/audio/uploadAndTrans")
    fun uploadFile(
            @Part(value = "description") description: RequestBody,
            @Part file: MultipartBody.Part
    ): Observable<UpLoadResult>
}
