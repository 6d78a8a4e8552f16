package com.eltetor.base.webview.net

import com.eltetor.base.BaseApplication
import com.eltetor.base.R
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Retrofit client of the JS API server (the account host from the string resource
 * base_account_host).
 */
object JsApiRequestClient {
    private var jsApiService: JsApiService? = null

    fun getJsApiService(): JsApiService {
        // The lock makes concurrent first calls build a single service.
        synchronized(JsApiRequestClient::class.java) {
            if (jsApiService == null) {
                val client = OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .build()
                // The host resource is read once, on the first call. Retrofit rejects a base URL
                // whose path does not end in "/".
                jsApiService = Retrofit.Builder()
                        .baseUrl(BaseApplication.getInstance().getString(R.string.base_account_host))
                        .client(client)
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(JsApiService::class.java)
            }
            return jsApiService!!
        }
    }
}
