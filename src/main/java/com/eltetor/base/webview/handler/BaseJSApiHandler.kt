/*
 * Gives jsapi handlers shared ways to answer the page through an IJsCallback. A subclass stores
 * the callback it gets in handle in callBackFunction, then calls onSuccessCallback or
 * setErrorCallback. Both build or forward a NativeCallJsEntity to that callback, and both stay
 * silent while callBackFunction is null.
 */
package com.eltetor.base.webview.handler

import android.content.Context
import android.text.TextUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * jsapi 基类
 * 说明：
 *    1.所有的接口实现类，都继承自 BaseJSApiHandler
 *    2.在接口真正的实现类中，onSuccessCallback, setErrorCallback 只需要调用一个方法
 */
abstract class BaseJSApiHandler: IJsApiHandler {
    /**
     * One instance per handler, changed in place on every success, so each reply overwrites the
     * params of the last one.
     */
    protected var message: NativeCallJsEntity? = NativeCallJsEntity()
    protected var callBackFunction: IJsCallback? = null

    override fun handle(context: Context, data: String, callback: IJsCallback?) {

    }

    /**
     * A null entity becomes a fresh failed entity with no params; any other entity is passed on as
     * is, so the caller sets its msgType and cbResult.
     */
    protected fun setErrorCallback(entity: NativeCallJsEntity?) {
        if (entity == null) {
            val entity =  NativeCallJsEntity()
            entity.msgType = NativeCallJsEntity.DEF_MSG_TYPE
            entity.cbResult = NativeCallJsEntity.DEF_CALLBACK_RESULT_FAILED

            callBackFunction?.onCallback(entity)

        } else {
            callBackFunction?.onCallback(entity)
        }

    }

    protected fun onSuccessCallback(params: String?) {

        message?.msgType = NativeCallJsEntity.DEF_MSG_TYPE

        message?.cbResult = NativeCallJsEntity.DEF_CALLBACK_RESULT_OK

        // TextUtils.isEmpty treats null and "" alike, so both get the payload {"result":"ok"}.
        if (!TextUtils.isEmpty(params)) {
             message?.params = params
        } else {
            try {
                val js = JSONObject()
                js.put("result", "ok")
                message?.params = js.toString()
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        if (this.message != null && this.callBackFunction != null) {
            callBackFunction?.onCallback(this.message!!)
        }

    }

    override fun onDestroy() {

    }
}
