package com.brinerio.kitmodule.wedget.slidingtab;

import java.util.ArrayList;
import java.util.List;

/** Tells the attached tab strips which page a fragment container now shows. */
public class FragmentContainerHelper {
    private final List<PagerSlidingIndicator> indicators = new ArrayList<>();

    public void attachMagicIndicator(PagerSlidingIndicator indicator) {
        // null is ignored. An indicator attached twice gets each selection twice.
        if (indicator != null) indicators.add(indicator);
    }

    public void handlePageSelected(int selectedIndex) {
        handlePageSelected(selectedIndex, true);
    }

    public void handlePageSelected(int selectedIndex, boolean smooth) {
        // Indicators are told in the order they were attached.
        for (PagerSlidingIndicator indicator : indicators) {
            indicator.onPageSelected(selectedIndex);
        }
    }
}
