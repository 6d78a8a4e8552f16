package com.brinerio.kitmodule.wedget.slidingtab.navigator;

/**
 * <p>Description:导航中的一个标题</p>
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
