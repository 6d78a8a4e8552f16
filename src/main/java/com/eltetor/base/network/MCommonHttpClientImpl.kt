package com.eltetor.base.network

import com.eltetor.base.network.callback.MApiCallback
import com.eltetor.base.network.exception.ApiException
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * Runs MCommonHttpClient's requests with OkHttp off the main thread; the reply body is parsed
 * with Gson into the given class (String stays text) and handed to the callback on the main
 * thread through SimpleObserver.
 */
object MCommonHttpClientImpl {

    /**
     * Built on the first request and shared by all later ones.
     */
    private val client by lazy { OkHttpClient() }
    private val gson = Gson()
    private val JSON = MediaType.parse("application/json; charset=utf-8")

    fun get(tag: String, url: String, headers: Headers, clazz: Class<Any>, callback: MApiCallback) {
        execute(Request.Builder().url(url).headers(headers).tag(tag).get().build(), clazz, callback)
    }

    fun post(tag: String, url: String, json: JSONObject?, headers: Headers?, clazz: Class<*>, callback: MApiCallback) {
        val builder = Request.Builder().url(url).tag(tag)
            .post(RequestBody.create(JSON, (json ?: JSONObject()).toString()))
        // Headers given here replace the builder's headers as a whole.
        if (headers != null) {
            builder.headers(headers)
        }
        execute(builder.build(), clazz, callback)
    }

    private fun execute(request: Request, clazz: Class<*>, callback: MApiCallback) {
        Observable.fromCallable<Any> {
            // use closes the response on every path, including the exception thrown below.
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    // A non-2xx status becomes an ApiException carrying code and message, which
                    // reaches the callback as an error.
                    throw ApiException(response.code(), response.message())
                }
                val text = response.body()?.string() ?: ""
                // With String.class the raw text is delivered. Otherwise a Gson parse failure is
                // delivered as an error.
                if (clazz == String::class.java) text else gson.fromJson(text, clazz)
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SimpleObserver(callback))
    }
}
