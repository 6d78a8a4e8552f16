package com.brinerio.kitmodule.wedget.slidingtab.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.brinerio.kitmodule.wedget.slidingtab.navigator.IPagerIndicator;

import java.util.List;

/**
 * A line under the selected tab. Mode MODE_MATCH_EDGE spans the tab, MODE_EXACTLY is lineWidth
 * wide and centred under it; yOffset lifts it from the bottom.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    /**
     * Any mode other than MODE_EXACTLY, including unknown values, spans the whole tab.
     */
    public static final int MODE_EXACTLY = 2;

    /**
     * Defaults to 0, which is MODE_MATCH_EDGE.
     */
    private int mode;
    private float roundRadius;
    private float yOffset;
    private float lineWidth;
    private float lineHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<View> titleViews;
    private int position;
    private final RectF line = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public int getMode() { return mode; }

    public void setMode(int mode) { this.mode = mode; }

    public float getRoundRadius() { return roundRadius; }

    public void setRoundRadius(float roundRadius) { this.roundRadius = roundRadius; }

    public float getYOffset() { return yOffset; }

    public void setYOffset(float yOffset) { this.yOffset = yOffset; }

    public float getLineWidth() { return lineWidth; }

    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }

    public float getLineHeight() { return lineHeight; }

    public void setLineHeight(float lineHeight) { this.lineHeight = lineHeight; }

    /**
     * Only the first colour is used. With none, the paint keeps its colour, black by default.
     */
    public void setColors(Integer... colors) {
        if (colors.length > 0) paint.setColor(colors[0]);
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        this.titleViews = titleViews;
    }

    @Override
    public void onPageSelected(int position) {
        // The line jumps to the new tab; there is no animation between tabs.
        this.position = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until titles are provided, or while position is past the last tab.
        if (titleViews == null || position >= titleViews.size()) return;
        View tab = titleViews.get(position);
        // getLeft/getRight are relative to the titles row. That row and this view both fill the
        // navigator, so the coordinates match.
        float left = tab.getLeft();
        float right = tab.getRight();
        if (mode == MODE_EXACTLY) {
            // E.g. a tab from 100 to 300 with lineWidth 40 gives a line from 180 to 220.
            float center = (left + right) / 2;
            left = center - lineWidth / 2;
            right = center + lineWidth / 2;
        }
        // E.g. height 48, yOffset 4 and lineHeight 3 draw the line from y 41 to 44.
        float bottom = getHeight() - yOffset;
        line.set(left, bottom - lineHeight, right, bottom);
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}
