package com.eltetor.base.mvp

/**
 * Views handed to an IPresenter must implement this loading contract.
 */
interface IBaseView {

    /**
     * 显示 loading view
     */
    fun showLoadingView()

    /**
     * 关闭 loading view
     */
    fun dismissLoadingView()
}
