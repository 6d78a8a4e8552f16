/*
 * Contract for sharing text, images, video, web pages and mini-programs. AbstractShare implements
 * the thumbnail-URL variants by downloading the thumbnail and leaves the other methods to
 * subclasses.
 */
package com.zennora.zhaopin

import android.graphics.Bitmap
import com.eltetor.base.wxapi.WechatEntry

interface IShare {

    fun shareText(text: String)

    fun shareImage(imagePath: String)

    fun shareImage(bitmap: Bitmap)

    fun shareVideo(url: String, thumbUrl: String, title: String?, description: String?)

    fun shareWebPage(url: String, thumbUrl: String, title: String?, description: String?)

    fun shareMiniProgram(miniProgram: WechatEntry.MiniProgramEntry)

    /**
     * AbstractShare's override names the originId parameter userName.
     */
    fun shareMiniProgram(
        url: String,
        thumbUrl: String,
        originId: String,
        path: String,
        isPublishVersion: Boolean,
        type: Int,
        title: String?,
        description: String?
    )
}
