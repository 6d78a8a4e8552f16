/*
 * Presenter contract: a LifecycleObserver that is bound to a view by attachView and released by
 * detachView.
 */
package com.eltetor.base.mvp

import android.arch.lifecycle.LifecycleObserver

interface IPresenter<in V: IBaseView>: LifecycleObserver {
    /**
     * attach view
     */
    fun attachView(v: V)

    /**
     * detach view
     */
    fun detachView()
}
