/*
 * Sends text, web-page and mini-program shares to WeChat through one IWXAPI, which is created and
 * registered with the app id when getShareUtil builds the single instance. Each share method
 * returns early if the Activity is finishing. It does nothing if api is null, and it shows a toast
 * instead of sending when WeChat is not installed. Text and plain URL shares build and send the
 * request on the calling thread. Shares with a network picture start a WxPicThread, which posts
 * the compressed JPEG bytes to a Handler that then builds and sends the request.
 */
package com.eltetor.base.wxapi

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import com.eltetor.base.showToast
import com.eltetor.base.utils.DeviceUtils
import com.eltetor.base.wxapi.WechatEntry.MiniProgramEntry
import com.eltetor.base.wxapi.WechatEntry.TextEntry
import com.eltetor.base.wxapi.WechatEntry.UrlEntry
import com.eltetor.base.wxapi.WechatEntry.UrlWithImageEntry
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.lang.ref.WeakReference

/**
 * 微信分享助手类
 */
class WeChatShareUtil private constructor(application: Application, wxAppId: String){
    private lateinit var wxAppId: String
    /**
     * register assigns this during init, so it is already set when any share method reads it.
     */
    private var api:IWXAPI? = null

    /**
     * initAppID must run before register, because register reads the lateinit wxAppId and would
     * throw UninitializedPropertyAccessException if it were still unset.
     */
    init {
        initAppID(wxAppId)
        register(application)
    }


    private fun initAppID(wxAppId: String) {
        this.wxAppId = wxAppId
    }

    private fun register(application: Application){
        // The Application context keeps the singleton from holding an Activity; the third argument
        // asks the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(application, wxAppId, true)
        api!!.registerApp(wxAppId)
    }

    // 分享文本
    fun shareText( act: Activity , textEntry: TextEntry) {
        // A finishing Activity gets neither a share nor a toast.
        if (act.isFinishing) return
        if (api != null) {
            if (api!!.isWXAppInstalled) {
                val textObj = WXTextObject()
                textObj.text = textEntry.content

                val msg = WXMediaMessage()
                msg.mediaObject = textObj
                msg.description = textEntry.description

                val req = SendMessageToWX.Req()
                req.transaction = System.currentTimeMillis().toString() //一个标识字段，用于请求回包中的识别

                req.message = msg
                // targetScene is expected to be one of the TARGET_SCENE_* codes in the companion,
                // for example 1 for the timeline.
                req.scene = textEntry.targetScene

                api!!.sendReq(req)
            } else {
                act.showToast("您还未安装微信客户端")
            }
        }
    }

    /**
     * 分享url web链接
     */
    fun shareUrl(act: Activity, urlEntry: UrlEntry) {
        if (act.isFinishing) return
        if (api != null) {
            if (api!!.isWXAppInstalled) {
                val webpageObj = WXWebpageObject()
                webpageObj.webpageUrl = urlEntry.url

                val msg = WXMediaMessage(webpageObj)
                msg.title = urlEntry.title
                msg.description = urlEntry.description

                // urlEntry.drawable is a resource id; setThumbImage turns the rendered bitmap into
                // the message's thumbnail bytes.
                val drawable = act.resources.getDrawable(urlEntry.drawable)
                val bitmap = drawableToBitmap(drawable)
                msg.setThumbImage(bitmap)

                val req = SendMessageToWX.Req()
                req.transaction = System.currentTimeMillis().toString() //一个标识字段，用于请求回包中的识别
                req.message = msg
                req.scene = urlEntry.targetScene
                api!!.sendReq(req)
            } else {
                act.showToast("您还未安装微信客户端")
            }
        }
    }


    /**
     * 分享网络图片
     * 注意 微信分享只支持32kb内的图片
     */
    fun shareWithUrlPic(act: Activity, urlWithImageEntry: UrlWithImageEntry) {
        if (act.isFinishing) return
        if (api != null) {
            if (api!!.isWXAppInstalled) {
                //新建线程去压缩图片和请求
                WxPicThread(urlWithImageEntry.picUrl!!, UrlWithImageHandler(this, act, urlWithImageEntry) ,DeviceUtils.dp2px(act, 50f)).start()
            } else {
                act.showToast("您还未安装微信客户端")
            }
        }
    }



    /**
     * Receives the JPEG bytes from WxPicThread and sends a web-page share that uses them as
     * thumbData. Both references are weak, so a pending message keeps neither the util nor the
     * Activity alive. If the util is gone, the share is dropped; if only the Activity is gone, the
     * share is still sent but the size toast is skipped.
     */
    private class UrlWithImageHandler(weChatShareUtil: WeChatShareUtil, act: Activity, var urlWithImageEntry: UrlWithImageEntry) : Handler() {
        private val weChatShareUtilWeakReference: WeakReference<WeChatShareUtil> = WeakReference(weChatShareUtil)
        private val actWeakReference: WeakReference<Activity> = WeakReference(act)
        override fun handleMessage(msg: Message) {
            weChatShareUtilWeakReference.get()?.apply {
                if (api != null) {
                    // The cast holds because the only message WxPicThread sends carries the
                    // compressed ByteArray.
                    val byteArray = msg.obj as ByteArray
                    val webpageObj = WXWebpageObject()
                    webpageObj.webpageUrl = urlWithImageEntry.url

                    val mediaMessage = WXMediaMessage(webpageObj)
                    mediaMessage.title = urlWithImageEntry.title
                    mediaMessage.description = urlWithImageEntry.description
                    mediaMessage.thumbData = byteArray

                    val req = SendMessageToWX.Req()
                    req.transaction = System.currentTimeMillis().toString() //一个标识字段，用于请求回包中的识别
                    req.message = mediaMessage
                    req.scene = urlWithImageEntry.targetScene
                    api!!.sendReq(req)
                    // The request is sent even when the bytes exceed IMAGE_SIZE (32768); the toast
                    // only reports the size afterwards, because WxPicThread can stop compressing
                    // while still over the limit.
                    if (byteArray.size > WxPicThread.IMAGE_SIZE) {
                        actWeakReference.get()?.apply {
                            showToast("图片尺寸太大:${byteArray.size}")
                        }
                    }
                }
            }
        }
    }

    // 将drawable转换为bitmap
    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        // Renders the drawable at its intrinsic size into a new bitmap; drawables with no
        // intrinsic size report -1, and createBitmap throws for that. Opaque drawables use RGB_565
        // at 2 bytes per pixel instead of ARGB_8888 at 4, so an opaque 100×100 image takes 20000
        // bytes rather than 40000.
        val width: Int = drawable.intrinsicWidth
        val height: Int = drawable.intrinsicHeight
        val config =
            if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
        val bitmap =
            Bitmap.createBitmap(width, height, config)
        val canvas = Canvas(bitmap)
        // draw paints only inside the drawable's bounds, so without this call the bitmap would
        // stay empty.
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }





    /**
     * 分享小程序
     */
    fun shareMiniProgram(act: Activity, miniProgramEntry: MiniProgramEntry) {
        if (act.isFinishing) return
        if (api != null) {
            if (api!!.isWXAppInstalled) {
                // The cover thumbnail edge is 300 dp converted to pixels, six times the 50 dp that
                // shareWithUrlPic requests.
                WxPicThread(miniProgramEntry.picUrl!!, MiniProgramHandler(this, act, miniProgramEntry), DeviceUtils.dp2px(act, 300f)).start()

            } else {
                act.showToast("您还未安装微信客户端")
            }
        }
    }


    /**
     * Works the same way as UrlWithImageHandler, but builds a WXMiniProgramObject message.
     */
    private class MiniProgramHandler(weChatShareUtil: WeChatShareUtil, act: Activity, var miniProgramEntry: MiniProgramEntry) : Handler() {
        private val weChatShareUtilWeakReference: WeakReference<WeChatShareUtil> = WeakReference(weChatShareUtil)
        private val actWeakReference: WeakReference<Activity> = WeakReference(act)
        override fun handleMessage(msg: Message) {
            weChatShareUtilWeakReference.get()?.apply {
                if (api != null) {
                    val byteArray = msg.obj as ByteArray
                    //初始化一个WXMiniProgramObject，填充小程序参数
                    val miniProgramObj = WXMiniProgramObject()
                    miniProgramObj.webpageUrl = miniProgramEntry.webPageUrl
                    miniProgramObj.miniprogramType = miniProgramEntry.miniProgramType
                    miniProgramObj.userName = miniProgramEntry.miniId //小程序原始id
                    miniProgramObj.path = miniProgramEntry.path //小程序页面路径


                    val mediaMessage = WXMediaMessage(miniProgramObj)
                    //小程序消息title
                    mediaMessage.title = miniProgramEntry.title
                    //小程序消息desc
                    mediaMessage.description = miniProgramEntry.description

                    mediaMessage.thumbData = byteArray // 小程序消息封面图片

                    val req = SendMessageToWX.Req()
                    req.transaction = System.currentTimeMillis().toString() //一个标识字段，用于请求回包中的识别

                    req.message = mediaMessage
                    // 分享到聊天界面
                    req.scene = TARGET_SCENE_SESSION
                    // The entry's own scene is not read here, so every mini-program share goes to
                    // a chat session.
                    api!!.sendReq(req)
                    if (byteArray.size > WxPicThread.IMAGE_SIZE) {
                        actWeakReference.get()?.apply {
                            showToast("图片尺寸太大:${byteArray.size}")
                        }
                    }
                }
            }
        }
    }

    companion object {
        val TARGET_SCENE_SESSION = 0//聊天界面
        val TARGET_SCENE_TIMELINE = 1//朋友圈
        val TARGET_SCENE_FAVORITE = 2//收藏

        val MINIPROGRAM_TYPE_TEST = 0//测试版
        val MINIPROGRAM_TYPE_RELEASE = 0//正式版
        val MINIPROGRAM_TYPE_PREVIEW = 0//体验版

        /**
         * Holds the single instance; once it is set, every later call returns it unchanged.
         */
        private var ourInstance: WeChatShareUtil? = null

        /**
         * 使用application创建单例，避免持有Activity
         */
        fun getShareUtil(act: Activity, wxAppId: String): WeChatShareUtil {
            // The outer check skips locking after creation. The inner check, made under the lock,
            // stops two threads that both saw null from each building and registering an instance.
            // Only the first call's wxAppId and application are used; a later call with another id
            // still gets the first instance.
            if (ourInstance == null) {
                synchronized(WeChatShareUtil::class.java) {
                    if (ourInstance == null) {
                        ourInstance = WeChatShareUtil(act.application, wxAppId)
                    }
                }
            }
            // The elvis throw only satisfies the nullable type, since the block above assigns
            // ourInstance whenever it was null.
            return ourInstance ?: throw NullPointerException()
        }
    }

}
