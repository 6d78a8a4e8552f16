package com.brinerio.kitmodule.wedget.slidingtab.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.brinerio.kitmodule.wedget.slidingtab.navigator.IPagerIndicator;

/**
 * <p>Description:画在选中标题下面的一条线</p>
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    /** 线与标题同宽 */
    public static final int MODE_MATCH_EDGE = 0;
    /** 线与标题内容（去掉内边距）同宽 */
    public static final int MODE_WRAP_CONTENT = 1;
    /** 线宽为 lineWidth，居中 */
    public static final int MODE_EXACTLY = 2;

    private int mode;
    private float roundRadius;
    private float yOffset;
    private float lineWidth;
    private float lineHeight;
    private int[] colors = new int[0];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private View titleView;
    private int position;

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onPageSelected(int position, View titleView) {
        this.position = position;
        this.titleView = titleView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titleView == null) {
            return;
        }
        float left;
        float right;
        if (mode == MODE_EXACTLY) {
            float center = (titleView.getLeft() + titleView.getRight()) / 2f;
            left = center - lineWidth / 2;
            right = center + lineWidth / 2;
        } else if (mode == MODE_WRAP_CONTENT) {
            left = titleView.getLeft() + titleView.getPaddingLeft();
            right = titleView.getRight() - titleView.getPaddingRight();
        } else {
            left = titleView.getLeft();
            right = titleView.getRight();
        }
        float bottom = getHeight() - yOffset;
        lineRect.set(left, bottom - lineHeight, right, bottom);
        if (colors.length > 0) {
            paint.setColor(colors[position % colors.length]);
        }
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    public RectF getLineRect() {
        return lineRect;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT && mode != MODE_EXACTLY) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        this.mode = mode;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public float getYOffset() {
        return yOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }
}
