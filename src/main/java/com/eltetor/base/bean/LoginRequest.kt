package com.eltetor.base.bean

import com.eltetor.base.webview.event.WebPageEvent

/** A page asks for the user to log in; answered with WebPageEvent.WebLoginResult. */
class LoginRequest(val type: String?, val data: WebPageEvent.WebLoginRequest) {
    companion object {
        /**
         * The type value for a login raised by a web page. type itself may be null.
         */
        const val TYPE_WEB_LOGIN = "web_login"
    }
}

/** The user chose quick login for a pending LoginRequest. */
class ReLoginRequest(val request: LoginRequest)
