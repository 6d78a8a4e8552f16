/*
 * Asks for confirmation before a call: confirm opens a CallPhoneDialog for the same number and
 * then closes this dialog, while cancel or an outside tap closes it with no call. The number and
 * the style are set up in the same order as in CallPhoneDialog.
 */
package com.zennora.zhaopin.ui.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.zennora.zhaopin.R

class CallPhoneTipDialog(context: Context, themeResId: Int, phone :String?) : Dialog(context, themeResId) {

    var phone: String? = ""

    init {
        this.phone = phone
        init()
    }

    constructor(context: Context, phone: String?) : this(context, R.style.common_dialog, phone)


    fun init() {
        val  root = LayoutInflater.from(context).inflate(R.layout.call_phone_tip_dialog, null)
        setCanceledOnTouchOutside(true)
        setContentView(root)
        root.findViewById<View>(R.id.confirm)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The next dialog is built from this dialog's context and shown before this one is
                // dismissed.
                CallPhoneDialog(context,this@CallPhoneTipDialog.phone ).show()
                this@CallPhoneTipDialog.dismiss()
            }
        })

        root.findViewById<View>(R.id.btn_cancel)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@CallPhoneTipDialog.dismiss()
            }
        })

    }


}
