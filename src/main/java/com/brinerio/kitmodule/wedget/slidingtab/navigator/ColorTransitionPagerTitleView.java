package com.brinerio.kitmodule.wedget.slidingtab.navigator;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** A tab title drawn in selectedColor when its page is selected and normalColor otherwise. */
public class ColorTransitionPagerTitleView extends TextView implements IPagerTitleView {
    private int normalColor;
    private int selectedColor;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public int getNormalColor() { return normalColor; }

    /**
     * Applied at once, so the title shows the normal colour before any selection.
     */
    public void setNormalColor(int normalColor) { this.normalColor = normalColor; setTextColor(normalColor); }

    public int getSelectedColor() { return selectedColor; }

    /**
     * Not shown until the next onSelected.
     */
    public void setSelectedColor(int selectedColor) { this.selectedColor = selectedColor; }

    @Override
    public void onSelected(int index, int totalCount) {
        // The colour switches at once, with no blend between the two.
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }
}
