package com.brinerio.kitmodule.wedget.slidingtab.navigator;

import android.view.View;

import java.util.List;

/** The mark under the selected tab; it is told where the tab titles are. */
public interface IPagerIndicator {
    /**
     * Called once per setAdapter, with the title views in tab order.
     */
    void onPositionDataProvide(List<View> titleViews);

    void onPageSelected(int position);
}
