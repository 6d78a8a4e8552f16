/*
 * Gives every Observable one subscribe helper for screens. Work runs through
 * SchedulerUtils.ioToMain(), and the subscription is disposed when the owner reaches ON_DESTROY.
 * On both the value path and the error path, a loading indicator on an ILoading owner is dismissed
 * before the caller's callbacks run.
 */
@file:JvmName("ApiServiceKt")

package com.zennora.zhaopin.net

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import com.eltetor.base.network.bean.BaseAPIResult
import com.eltetor.base.rx.SchedulerUtils
import com.eltetor.base.ui.ILoading
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

fun <T: Any> Observable<T>.backUI(owner: LifecycleOwner, success: (T) -> Unit, fail: (Throwable) -> Unit): Disposable {

    return this.compose(SchedulerUtils.ioToMain()).`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY))).
            subscribe(Consumer {
        if (owner is ILoading) {
            owner.dismissLoading()
        }
        // A BaseAPIResult counts as success only when retCd is 200. A null code, or another one
        // such as 401, goes to fail with retMsg as the message, while values of any other type
        // always go to success.
        when(it) {
            is BaseAPIResult<*> ->
                if (it.retCd != null && it.retCd == 200)
                    success(it)
                else
                    fail(Throwable(it.retMsg))
            else -> success(it)
        }
    }, Consumer {
        if (owner is ILoading) {
            owner.dismissLoading()
        }
        fail(it)
    } )
}
