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
        val view: View = inflater.inflate(R.layout.fragment_mine, null)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Opens the text typed in the input field as a URL in the web view. Empty input does
        // nothing.
        view.findViewById<TextView>(R.id.inputUrl)!!.setOnClickListener {
            // The input may be absent from the layout, so it is read as nullable.
            val  input:TextInputEditText? = view.findViewById(R.id.input)
            input?.let {
                val d: Editable? = input.text
                d?.let {
                    Log.d("MineFragment", "d====>$d")
                    if(d.isNotEmpty()){
                        val intent = Intent(activity, WebViewActivity::class.java)
                        // d is already non-null here, so this always passes the text as the "url"
                        // extra.
                        intent.putExtra("url", d?.let {
                            d.toString()
                        })
                        startActivity(intent)
                    }
                }
            }
        }
    }
}
