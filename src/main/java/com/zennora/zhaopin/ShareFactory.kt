/*
 * A single shared factory whose one creation method returns WXSdkManager's instance for the given
 * context, cast to IShare.
 */
package com.zennora.zhaopin

import android.content.Context

class ShareFactory private constructor() : IShareFactory {

    override fun createWXShare(context: Context): IShare {
        return WXSdkManager.getInstance(context) as IShare
    }

    companion object {

        fun getInstance(): ShareFactory = ShareFactory.Holder.instance
    }

    object Holder {
        var instance = ShareFactory()
    }
}
