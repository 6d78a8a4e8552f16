package com.brinerio.kitmodule.wedget.slidingtab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brinerio.kitmodule.wedget.slidingtab.navigator.CommonNavigator;

/** The tab strip: shows its navigator and passes page selections to it. */
public class PagerSlidingIndicator extends FrameLayout {
    private CommonNavigator navigator;

    public PagerSlidingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonNavigator getNavigator() {
        return navigator;
    }

    public void setNavigator(CommonNavigator navigator) {
        this.navigator = navigator;
        // Only one navigator is ever a child; a new one replaces the old.
        removeAllViews();
        addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onPageSelected(int position) {
        // Selections made before setNavigator are dropped, not replayed.
        if (navigator != null) navigator.onPageSelected(position);
    }
}
