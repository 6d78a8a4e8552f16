package com.brinerio.kitmodule.wedget.slidingtab.navigator;

import android.view.View;

/**
 * <p>Description:导航中标出当前页的指示器</p>
 */
public interface IPagerIndicator {

    /**
     * @param position  选中的页
     * @param titleView 该页的标题，指示器画在它下面
     */
    void onPageSelected(int position, View titleView);
}
