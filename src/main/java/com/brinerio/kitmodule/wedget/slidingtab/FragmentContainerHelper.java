package com.brinerio.kitmodule.wedget.slidingtab;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description:页面不用ViewPager切换时（如Fragment显示/隐藏），把选中的页告诉所绑定的指示器</p>
 */
public class FragmentContainerHelper {

    private final List<PagerSlidingIndicator> indicators = new ArrayList<>();
    private int lastSelectedIndex = -1;

    public FragmentContainerHelper() {
    }

    public void attachMagicIndicator(PagerSlidingIndicator indicator) {
        if (indicator != null && !indicators.contains(indicator)) {
            indicators.add(indicator);
        }
    }

    public void handlePageSelected(int selectedIndex) {
        handlePageSelected(selectedIndex, true);
    }

    /**
     * 切换没有动画，smooth 只为与调用方一致而保留。
     */
    public void handlePageSelected(int selectedIndex, boolean smooth) {
        if (lastSelectedIndex == selectedIndex) {
            return;
        }
        lastSelectedIndex = selectedIndex;
        for (PagerSlidingIndicator indicator : indicators) {
            indicator.onPageSelected(selectedIndex);
        }
    }
}
