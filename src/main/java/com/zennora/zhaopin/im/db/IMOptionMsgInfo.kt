package com.zennora.zhaopin.im.db

/**
 * A request message (by its send time) and whether it was answered.
 */
class IMOptionMsgInfo(var messageId: String?, var isOption: Boolean)
