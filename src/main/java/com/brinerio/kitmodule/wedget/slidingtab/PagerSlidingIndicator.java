package com.brinerio.kitmodule.wedget.slidingtab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brinerio.kitmodule.wedget.slidingtab.navigator.CommonNavigator;

/**
 * <p>Description:页签指示器，显示它的导航（标题与指示线）</p>
 */
public class PagerSlidingIndicator extends FrameLayout {

    private CommonNavigator navigator;

    public PagerSlidingIndicator(Context context) {
        super(context);
    }

    public PagerSlidingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonNavigator getNavigator() {
        return navigator;
    }

    public void setNavigator(CommonNavigator navigator) {
        if (this.navigator == navigator) {
            return;
        }
        removeAllViews();
        this.navigator = navigator;
        if (navigator != null) {
            addView(navigator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }
}
