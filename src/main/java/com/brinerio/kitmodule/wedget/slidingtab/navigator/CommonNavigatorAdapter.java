package com.brinerio.kitmodule.wedget.slidingtab.navigator;

import android.content.Context;

/** Supplies a CommonNavigator's tab titles and its indicator. */
public abstract class CommonNavigatorAdapter {
    /**
     * Read once per setAdapter; later changes need setAdapter again.
     */
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    /**
     * May return null for no indicator.
     */
    public abstract IPagerIndicator getIndicator(Context context);
}
