package com.eltetor.base.webview.net

import com.eltetor.base.network.bean.BaseAPIResult
import d.c.a_2
import d.c.o
import io.a.i_2
import okhttp3.RequestBody
import org.json.JSONObject

interface JsApiService {

    @o(a = "serviceaccount/api/query_sa_info")
    fun requestSAInfo(@a_2 jsonObject: JSONObject): i_2<SABean>

    @o(a = "serviceaccount/api/init_config")
    fun requestConfigInfo(@a_2 body: RequestBody): i_2<BaseAPIResult<Any>>

}
