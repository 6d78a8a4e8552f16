/*
 * Builds the one shared Retrofit instance for the backend and the ApiService on top of it.
 * getRetrofit creates it on the first call under a lock and returns the same instance on later
 * calls. Its OkHttp client has 10 second connect, read and write timeouts and an interceptor that
 * adds common headers. Bodies go through Gson, and calls are adapted to RxJava2. brokerAPIService
 * is created from this instance lazily, on first access.
 */
package com.zennora.zhaopin.net

import com.eltetor.base.config.BaseURLConfig
import com.eltetor.base.utils.AppUtils
import com.eltetor.base.utils.DeviceUtils
import com.eltetor.base.webview.net.JsApiRequestClient
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitManager {
    private var client: OkHttpClient? = null
    private var retrofit: Retrofit? = null

    /**
     * Kotlin's lazy is synchronized by default, so concurrent first accesses still create a single
     * service.
     */
    val brokerAPIService:ApiService by lazy {
        getRetrofit()!!.create(ApiService::class.java)
    }

    internal fun getRetrofit(): Retrofit? {
        // The null check is repeated inside the lock so that two threads arriving together build
        // only one instance.
        if (retrofit == null) {
            synchronized(JsApiRequestClient::class.java) {
                if (retrofit == null) {
                    val builder = OkHttpClient.Builder()
                            .addInterceptor(addHeaderInterceptor())  // 统一添加 header
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                    client = enableTLS12(builder).build()

                    retrofit = Retrofit.Builder()
                            .baseUrl(BaseURLConfig.APP_HOST)
                            .client(client!!)
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build()
                }
            }
        }
        return retrofit
    }

    /**
     * Replaces the stored client with a new one built with the same interceptor and timeouts.
     */
    fun resetClient() {
        val builder = OkHttpClient.Builder()
                .addInterceptor(addHeaderInterceptor())  // 统一添加 header
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
        client = enableTLS12(builder).build()
    }

    private fun addHeaderInterceptor(): Interceptor {
        // header() replaces any value already set under the same name, and the device and app
        // values are read anew for every request; the method and body are kept as in the original
        // request.
        return Interceptor { chain ->
            // 添加公参
            val origin = chain.request()
            val request = origin.newBuilder()
                    .header("Content-Type", "application/json;charset=utf-8")
                    .header("deviceModel", DeviceUtils.getModel())
                    .header("deviceId", DeviceUtils.getAndroidID())
                    .header("versionName", AppUtils.getAppVersionName())
                    .header("versionCode", AppUtils.getAppVersionCode().toString())
                    .header("osType", "android")
                    .header("osVersion", DeviceUtils.getSDKVersion().toString())
                    .method(origin.method(), origin.body())
                    .build()
            chain.proceed(request)
        }
    }

    // 目前不做任何修改，直接返回 builder
    private fun enableTLS12(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        return builder
    }
}
