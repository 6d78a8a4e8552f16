package com.brinerio.kitmodule.wedget.slidingtab.navigator;

import android.content.Context;

/**
 * <p>Description:CommonNavigator的数据源：标题个数、每个标题和指示器</p>
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
