/*
 * Screen that only sets the sub-conversation list layout, so everything it shows comes from that
 * layout.
 */
package com.zennora.home.im

import android.os.Bundle
import com.eltetor.base.ui.SwapBackActivity
import com.zennora.zhaopin.R

class SubConversationListActivtiy : SwapBackActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_conversation_list)
    }
}
