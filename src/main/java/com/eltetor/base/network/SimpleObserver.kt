/*
 * Adapts an RxJava Observer to MApiCallback: String items go to onSuccess and all other items to
 * onResponse, while errors become ApiException(400, message) for onFailed. The Disposable received
 * in onSubscribe is disposed on error or on completion.
 */
package com.eltetor.base.network

import com.eltetor.base.network.callback.MApiCallback
import com.eltetor.base.network.exception.ApiException

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 简单的 api observer
 */
class SimpleObserver(private val callback: MApiCallback) : Observer<Any> {

    private var disposable: Disposable? = null

    override fun onSubscribe(d: Disposable) {
        this.disposable = d
    }

    override fun onNext(t: Any) {
        try {
            when (t) {
                is String -> {
                    callback.onSuccess(t)
                }
                else -> {
                    callback.onResponse(t)
                }
            }
        } catch (e: Exception) {
            // Exceptions thrown by the callback are printed and swallowed here, so they never
            // reach onError.
            e.printStackTrace()
        }
    }

    override fun onError(e: Throwable) {
        try {
            this.callback?.let {
                it.onFailed(ApiException(400, e.message))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        dispose()
    }

    override fun onComplete() {
        dispose()
    }

    private fun dispose() {
        // Expects onSubscribe to have stored the disposable before onError or onComplete runs.
        if (!this.disposable?.isDisposed!!) {
            this.disposable?.dispose()
        }
    }
}
