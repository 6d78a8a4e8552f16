/*
 * Shows the mine page, where a text field and a tap target let the user open any typed address in
 * the app's WebViewActivity.
 */
package com.zennora.zhaopin.mine

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.text.Editable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eltetor.base.ui.BaseFragment
import com.eltetor.base.webview.WebViewActivity
import com.zennora.zhaopin.R

class MineFragment : BaseFragment()  {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping the inputUrl view reads the current text of the input field. A missing field,
        // null text or empty text does nothing, while any non-empty text is passed unchanged as
        // the url extra. The !! throws if the layout lacks inputUrl.
        view.findViewById<TextView>(R.id.inputUrl)!!.setOnClickListener {
            val  input:TextInputEditText? = view.findViewById(R.id.input)
            input?.let {
                val text: Editable? = input.text
                text?.let {
                    Log.d("MineFragment", "d====>$text")
                    if(text.isNotEmpty()){
                        val intent = Intent(activity, WebViewActivity::class.java)
                        intent.putExtra("url", text.toString())
                        startActivity(intent)
                    }
                }
            }
        }
    }
}
