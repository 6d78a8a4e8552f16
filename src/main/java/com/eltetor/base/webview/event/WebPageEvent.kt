package com.eltetor.base.webview.event

/**
 * EventBus events between web pages (through ZPJsInterface) and the app.
 */
class WebPageEvent {
    class DaDianEvent(val actionId: Int, val params: String)
    class PageReload(val id: String?)
    class WebNotifyEvent(val type: String, val pageIds: List<String>?, val cbName: String, val cbParams: String)
    class WebLoginRequest(val callBack: String, val pageIds: List<String>)
    /**
     * requestData is nullable, so a result may arrive with no request attached.
     */
    class WebLoginResult(val isLogin: Boolean, val requestData: WebLoginRequest?)
    /**
     * Fields default to empty text and scene 0, so a partly filled event never holds null.
     */
    class WxShareUrlPageEvent {
        var url: String = ""
        var picUrl: String = ""
        var description: String = ""
        var title: String = ""
        var targetScene: Int = 0
    }
    /**
     * Unlike the link share above, every text field here may be null.
     */
    class WxShareMiniProgramEvent {
        var description: String? = null
        var title: String? = null
        var picUrl: String? = null
        var webPageUrl: String? = null
        var miniId: String? = null
        var path: String? = null
        var targetScene: Int = 0
        var miniProgramType: Int = 0
    }
    class OpenChatList
    class OpenChat(val title: String, val logo: String, val targetId: String, val sayHello: String, val productInfo: String, val productDetailUrl: String)
    class LoginStatusChanged(val isLogin: Boolean, val data: String)
    class InitUrl(val msyqUrl: String, val skgwUrl: String, val sqjlUrl: String, val resumeId: String, val createResumeUrl: String, val loginUrl: String)
    class AutoDeliver
    /**
     * count is passed through as received; nothing here limits its range.
     */
    class UnreadMsg(val count: Int)
    class RongConnectStatusChanged(val success: Boolean)
}
