/*
 * Hosts the chat screen. It wires the toolbar back button and passes the launching intent's extras
 * to the ConversationFragmentEX found in its layout. It also titles the toolbar from the URI's
 * title query parameter. When the URI uses the rong scheme and carries isFromPush, going back also
 * starts MainActivity.
 */
package com.zennora.home.im

import android.content.Intent
import android.os.Bundle
import com.eltetor.base.ui.SwapBackActivity
import com.zennora.zhaopin.MainActivity
import com.zennora.zhaopin.R
import android.support.v7.widget.Toolbar

class ConversationActivity : SwapBackActivity() {

    private lateinit var chatFragment: ConversationFragmentEX
    private var isFromPush: Boolean = false

    override var isTransparent: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversation)
        chatFragment = supportFragmentManager.findFragmentById(R.id.conversationFG) as ConversationFragmentEX
        val chatToolbar = findViewById<Toolbar>(R.id.chatToolbar)!!
        chatToolbar.setNavigationIcon(com.eltetor.base.R.drawable.base_ic_back_black)
        chatToolbar.setNavigationOnClickListener { onBackPressed() }
        val intent = intent
        // Without a data URI the fragment gets no extras and the title stays unset, but back still
        // works because it was wired above.
        if (intent == null || intent.data == null)
            return
        try {
            chatFragment.initData(intent.extras)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        val title = intent?.data?.getQueryParameter("title")
        chatToolbar.title = title
        isPushMessage(intent)
    }

    /**
     * 判断是否是 Push 消息
     */
    fun isPushMessage(intent: Intent) {

        val uri = intent.data
        if (uri != null && uri.scheme == "rong") {
            val isFromPush = uri.getQueryParameter("isFromPush")
            // Only the presence of the parameter counts, so even an empty value marks the screen
            // as opened from a push.
            if (isFromPush != null) {
                this.isFromPush = true
            }
        }
    }

    companion object {

        val PRODUCT_INFO = "productInfo"

        val SAY_HELLO = "sayHello"
    }

    override fun onBackPressed() {
        // super runs first, so this activity is already finishing when MainActivity starts, and
        // clearing the flag stops a second back press from starting it again.
        super.onBackPressed()
        if (isFromPush) {
            isFromPush = false
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }
    }


}
