/*
 * Declares a jsapi handler that adds nothing to BaseJSApiHandler, so its handle call does nothing.
 */
package com.eltetor.base.webview.handler

class GetNetworkTypeJsApiHandler : BaseJSApiHandler()
