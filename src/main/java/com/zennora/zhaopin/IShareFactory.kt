/*
 * Single factory method that produces an IShare for a given Android Context.
 */
package com.zennora.zhaopin

import android.content.Context

interface IShareFactory {

    fun createWXShare(context: Context): IShare
}
