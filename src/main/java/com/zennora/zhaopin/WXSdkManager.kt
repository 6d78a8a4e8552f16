/*
 * Wraps the WeChat open SDK as a single shared instance that turns text, images, video, web pages
 * and mini programs into SendMessageToWX requests. Construction creates the IWXAPI, registers the
 * app id, and re-registers it whenever the refresh broadcast arrives. Each share method takes the
 * inherited lock, builds a media object wrapped in a WXMediaMessage, tags it with a timestamped
 * transaction and sends it. Video, web page and mini-program shares run on a background thread
 * through doAsync, call the superclass method first and then read the inherited thumbBytes while
 * still holding the lock.
 */
package com.zennora.zhaopin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.eltetor.base.wxapi.WechatEntry
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.jetbrains.anko.doAsync
import java.io.File

class WXSdkManager private constructor(private val context: Context) : AbstractShare() {
    private val api: IWXAPI
    /**
     * Scene for every request except mini programs; it stays 0 because no shown code assigns it.
     */
    private var mTargetScene: Int = 0

    init {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true)
        api.registerApp(APP_ID)
        // Registration repeats on each ACTION_REFRESH_WXAPP broadcast, so the app id is registered
        // again after that broadcast and not only once at construction.
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                api.registerApp(APP_ID)
            }
        }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }

    public override fun shareText(text: String) {
        try {
            lock.lock()
            val textObj = WXTextObject()
            textObj.text = text
            val msg = WXMediaMessage()
            msg.mediaObject = textObj
            msg.description = text
            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("text")
            req.message = msg
            req.scene = mTargetScene
            api.sendReq(req)
        } finally {
            lock.unlock()
        }
    }

    public override fun shareImage(path: String) {
        try {
            lock.lock()
            // A missing file sends nothing, and the finally block still releases the lock on this
            // early return.
            if (!File(path).exists()) {
                return
            }
            val imgObj = WXImageObject()
            imgObj.setImagePath(path)
            val msg = WXMediaMessage()
            msg.mediaObject = imgObj
            val bitmap = BitmapFactory.decodeFile(path)
            // Both sides become THUMB_SIZE regardless of the source's aspect ratio, so a 600x300
            // image yields a stretched 150x150 thumbnail.
            val thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true)
            // The full-size decode is no longer needed once the thumbnail exists, because
            // WXImageObject holds only the path.
            bitmap.recycle()
            msg.thumbData = ShareUtil.bmpToByteArray(thumbBmp, true)
            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("img")
            req.message = msg
            req.scene = mTargetScene
            api.sendReq(req)
        } finally {
            lock.unlock()
        }
    }

    public override fun shareImage(bitmap: Bitmap) {
        try {
            lock.lock()
            // A recycled bitmap cannot be scaled or sent, so the method returns quietly. The
            // caller's bitmap is not recycled here because WXImageObject wraps it directly.
            if (bitmap.isRecycled) {
                return
            }
            val imgObj = WXImageObject(bitmap)
            val msg = WXMediaMessage()
            msg.mediaObject = imgObj
            val thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true)
            msg.thumbData = ShareUtil.bmpToByteArray(thumbBmp, true)
            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("img")
            req.message = msg
            req.scene = mTargetScene
            api.sendReq(req)
        } finally {
            lock.unlock()
        }
    }


    override fun shareVideo(url: String, thumbUrl: String, title: String?, des: String?) {
        // Work is queued, so the method returns before the request is sent, and its failures do
        // not reach the caller.
        doAsync {
            try {
                lock.lock()
                // This runs inside the lock, so thumbBytes, read below, cannot be changed by
                // another share until this request is sent.
                super.shareVideo(url, thumbUrl, title, des)
                val videoObj = WXVideoObject()
                videoObj.videoUrl = url
                val msg = WXMediaMessage(videoObj)
                msg.title = title
                msg.description = des
                msg.thumbData = thumbBytes
                val req = SendMessageToWX.Req()
                req.transaction = buildTransaction("video")
                req.message = msg
                req.scene = mTargetScene
                api.sendReq(req)
            } finally {
                lock.unlock()
            }
        }
    }

    override fun shareWebPage(webPageUrl: String, thumbUrl: String, title: String?, des: String?) {
        doAsync {
            try {
                lock.lock()

                super.shareWebPage(webPageUrl, thumbUrl, title, des)

                val webObj = WXWebpageObject()
                webObj.webpageUrl = webPageUrl
                val msg = WXMediaMessage(webObj)
                msg.title = title
                msg.description = des
                msg.thumbData = thumbBytes
                val req = SendMessageToWX.Req()
                req.transaction = buildTransaction("webpage")
                req.message = msg
                req.scene = mTargetScene
                api.sendReq(req)
            } finally {
                lock.unlock()
            }
        }
    }

    override fun shareMiniProgram(webpageUrl: String, thumbUrl: String, userName: String, path: String, withShareTicket: Boolean, miniprogramType: Int, title: String?, des: String?) {
        doAsync {
            try {
                lock.lock()

                super.shareMiniProgram(webpageUrl, thumbUrl, userName, path, withShareTicket, miniprogramType, title, des)

                val miniObj = WXMiniProgramObject()
                miniObj.webpageUrl = webpageUrl //兼容低版本的网页链接
                miniObj.miniprogramType = miniprogramType
                miniObj.userName = userName // 小程序原始id
                miniObj.path = path//小程序页面路径
                val msg = WXMediaMessage(miniObj)
                msg.title = title
                msg.description = des

                msg.thumbData = thumbBytes
                val req = SendMessageToWX.Req()
                req.transaction = buildTransaction("miniProgram")
                req.message = msg
                // Unlike other shares, mTargetScene is ignored here, and mini programs always go
                // to a chat session.
                req.scene = SendMessageToWX.Req.WXSceneSession  //固定发送到会话场景
                api.sendReq(req)
            } finally {
                lock.unlock()
            }
        }
    }


    override fun shareMiniProgram(entry: WechatEntry.MiniProgramEntry) {
        // Any null webPageUrl, picUrl, miniId or path throws NullPointerException here, before any
        // work is queued.
        shareMiniProgram(entry.webPageUrl!!, entry.picUrl!!, entry.miniId!!, entry.path!!, entry.withShareTicket, entry.miniProgramType, entry.title, entry.description)
    }


    private fun buildTransaction(type: String?): String {
        // The timestamp makes each transaction distinct per millisecond: buildTransaction("img")
        // at 12345 ms gives "img12345", and null gives "12345".
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    companion object {

        val APP_ID = "YOUR_WECHAT_APP_ID"

        /**
         * Edge length in pixels for both sides of image thumbnails.
         */
        private var THUMB_SIZE = 150
        @Volatile
        private var instance: WXSdkManager? = null

        fun getInstance(context: Context): WXSdkManager? {
            if (instance == null) {
                synchronized(WXSdkManager::class.java) {
                    if (instance == null) {
                        instance = WXSdkManager(context)
                    }
                }
            }
            return instance
        }
    }


}
