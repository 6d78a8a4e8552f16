/*
 * Shows a frameless dialog that cannot be cancelled, with two tabs of bundled HTML pages in
 * BaseWebFragments and OK and Deny buttons that report to an OnClickListener. Setup follows the
 * fragment lifecycle: onAttach builds the tab titles, onCreateView inflates the layout and locks
 * dismissal to the buttons, and onActivityCreated creates the pages and shows the first tab. A tap
 * on a tab goes to FragmentContainerHelper, which moves the indicator, and to switchPages, which
 * swaps the visible child fragment.
 */
package com.zennora.zhaopin.ui.widget

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import com.eltetor.base.webview.BaseWebFragment
import com.zennora.zhaopin.R
import com.zennora.zhaopin.utils.UIUtil
import com.brinerio.kitmodule.wedget.slidingtab.FragmentContainerHelper
import com.brinerio.kitmodule.wedget.slidingtab.PagerSlidingIndicator
import com.brinerio.kitmodule.wedget.slidingtab.indicators.LinePagerIndicator
import com.brinerio.kitmodule.wedget.slidingtab.navigator.ColorTransitionPagerTitleView
import com.brinerio.kitmodule.wedget.slidingtab.navigator.CommonNavigator
import com.brinerio.kitmodule.wedget.slidingtab.navigator.CommonNavigatorAdapter
import com.brinerio.kitmodule.wedget.slidingtab.navigator.IPagerIndicator
import com.brinerio.kitmodule.wedget.slidingtab.navigator.IPagerTitleView

class PermissionDialogFragment : DialogFragment(), View.OnClickListener {
    private var deny: View? = null
    /**
     * The two page fragments, indexed like the tab titles. The list is assigned in
     * onActivityCreated, so reading it before then throws.
     */
    lateinit var list: List<Fragment>
    private var mContext: Context? = null
    private var mDataList: List<String>? = null
    private var mlistener: OnClickListener? = null
    private var ok: View? = null
    private var slidingIndicator: PagerSlidingIndicator? = null
    /**
     * Keeps the sliding indicator in step with the selected page once initIndicator attaches it.
     */
    var fragmentContainerHelper = FragmentContainerHelper()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // Built here because getString needs an attached fragment. The order matches the page
        // list: index 0 pairs app_service_protocal with service.html, and index 1 pairs
        // app_priviligy_protocal with privilege.html.
        mDataList = listOf<String>(getString(R.string.app_service_protocal), getString(R.string.app_priviligy_protocal))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.ActionSheetDialogAnimation)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title feature must be requested before the dialog's content is set, and
        // DialogFragment sets that content after onCreateView returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val v = View.inflate(activity, R.layout.dialog_privacy_privileges, null)
        deny = v.findViewById(R.id.permission_deny)
        ok = v.findViewById(R.id.permission_ok)
        slidingIndicator = v.findViewById(R.id.permission_tab)
        deny!!.setOnClickListener(this)
        ok!!.setOnClickListener(this)
        // Blocks only outside taps and plain cancel; the back key is handled separately below. Set
        // on the fragment, which applies it to the dialog and keeps it when the dialog is shown.
        isCancelable = false
        // Consume the back key so the dialog can only be closed through its buttons
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true
                }
                return false
            }

        })
        return v
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only the first page is added right away; switchPages adds the second the first time its
        // tab is chosen.
        list = mutableListOf(BaseWebFragment.newInstance("file:///android_asset/service.html"),
                BaseWebFragment.newInstance("file:///android_asset/privilege.html"))
        initIndicator()
        // Sets both the indicator and the content to tab 0, so the highlighted title matches the
        // page shown.
        fragmentContainerHelper.handlePageSelected(0, false)
        switchPages(0)
    }


    private fun initIndicator() {
        val navigator = CommonNavigator(this.mContext)
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // Fixed at two to match mDataList and list; a larger count would index past the
                // end of both.
                return 2
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.text = mDataList?.get(index)
                colorTransitionPagerTitleView.paint.isFakeBoldText = true
                colorTransitionPagerTitleView.normalColor = Color.parseColor("#333333")
                colorTransitionPagerTitleView.selectedColor = Color.parseColor("#FF542E")
                // Each title keeps its own index, so a tap moves the indicator and swaps the page
                // to that tab.
                colorTransitionPagerTitleView.setOnClickListener {
                    fragmentContainerHelper.handlePageSelected(index)
                    switchPages(index)
                }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY together with lineWidth gives a fixed-width underline; the dip values
                // turn into pixels for the screen density.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.yOffset = UIUtil.dip2px(context, 9.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 28.0).toFloat()
                indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.setColors(Color.parseColor("#FF542E"))
                return indicator
            }
        }
        slidingIndicator?.navigator = navigator
        fragmentContainerHelper.attachMagicIndicator(this.slidingIndicator)
    }


    /**
     * Hides every other page that has been added, then shows the target page or adds it on first
     * use, all in one transaction. Pages are hidden rather than removed, so each web page keeps
     * its view between switches. For example, starting with nothing added and index 0, page 0 is
     * added. Tapping tab 1 then hides page 0 and adds page 1, and tapping tab 0 again hides page 1
     * and shows page 0.
     */
    private fun switchPages(currentIndex: Int) {
        val fm = this.childFragmentManager
        val transaction = fm.beginTransaction()
        val length = list.size
        for (i in 0 until length) {
            if (i == currentIndex) continue
            val toHide = list[i]
            if (toHide.isAdded) {
                transaction.hide(toHide)
            }
        }
        val currentToShow = list[currentIndex]
        if (currentToShow.isAdded) {
            transaction.show(currentToShow)
        } else {
            transaction.add(R.id.permission_view_pager, currentToShow)
        }
        transaction.commit()
    }


    override fun onClick(v: View) {
        when (v.id) {
            // Both buttons notify the listener first and then dismiss, so the listener runs while
            // the dialog is still showing; with no listener, they only dismiss.
            R.id.permission_deny -> {
                mlistener?.onDenied()
                dismiss()
            }
            R.id.permission_ok -> {
                mlistener?.onOk()
                dismiss()
            }
        }
    }

    fun setListener(listener: OnClickListener) {
        this.mlistener = listener
    }

    interface OnClickListener {
        fun onOk()

        fun onDenied()
    }

}
