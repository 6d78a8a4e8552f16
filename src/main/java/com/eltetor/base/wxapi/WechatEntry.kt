package com.eltetor.base.wxapi

/**
 * What a WeChat share carries, one class per kind of message. targetScene is the SDK's scene
 * (0 chat, 1 moments, 2 favourites).
 */
class WechatEntry {

    open class BaseEntry {
        var title: String? = null
        var description: String? = null
        /**
         * Defaults to 0, the chat scene.
         */
        var targetScene: Int = 0
    }

    class TextEntry : BaseEntry() {
        var content: String? = null
    }

    /** A web link whose thumbnail is a drawable resource of the app. */
    class UrlEntry : BaseEntry() {
        var url: String? = null
        /**
         * Resource ids are never 0, so 0 means no thumbnail drawable was set.
         */
        var drawable: Int = 0
    }

    /** A web link whose thumbnail is downloaded from picUrl. */
    class UrlWithImageEntry : BaseEntry() {
        var url: String? = null
        var picUrl: String? = null
    }

    /** A mini program: miniId is its original id, path its page; picUrl the cover image. */
    class MiniProgramEntry : BaseEntry() {
        var webPageUrl: String? = null
        var miniId: String? = null
        var path: String? = null
        /**
         * Passed through to the SDK unchanged. 0 unless set.
         */
        var miniProgramType: Int = 0
        var withShareTicket: Boolean = false
        var picUrl: String? = null
    }
}
