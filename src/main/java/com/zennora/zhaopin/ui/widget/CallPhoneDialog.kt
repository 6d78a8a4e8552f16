/*
 * Shows a phone number for the user to confirm: the constructor stores the number and builds the
 * view at once. Confirm passes the number to Utility.makeCall and closes the dialog, while cancel
 * or an outside tap only closes it. The two-argument constructor applies the shared common_dialog
 * style.
 */
package com.zennora.zhaopin.ui.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.zennora.zhaopin.R
import com.brinerio.kitmodule.util.Utility

class CallPhoneDialog(context: Context, themeResId: Int, phone :String?) : Dialog(context, themeResId) {

    var phone: String? = ""

    /**
     * This block comes after the phone property in the class, so it runs after that property's
     * empty default is set, and init() sees the number that was passed in.
     */
    init {
        this.phone = phone
        init()
    }

    constructor(context: Context, phone: String?) : this(context, R.style.common_dialog, phone)


    fun init() {
        val  root = LayoutInflater.from(context).inflate(R.layout.call_phone_dialog, null)
        val phoneText = root.findViewById<TextView>(R.id.phone)!!
        phoneText.text  = phone

        setCanceledOnTouchOutside(true)
        setContentView(root)
        root.findViewById<View>(R.id.confirm)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Utility.makeCall(context,this@CallPhoneDialog.phone)
                this@CallPhoneDialog.dismiss()
            }
        })

        root.findViewById<View>(R.id.btn_cancel)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@CallPhoneDialog.dismiss()
            }
        })

    }


}
