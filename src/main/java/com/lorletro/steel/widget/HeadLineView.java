/*
 * A ViewFlipper that shows one headline view at a time and moves to the next every 3 s.
 */
package com.lorletro.steel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 首页头条：轮流显示各条头条
 */
public class HeadLineView extends ViewFlipper {

    private static final int FLIP_INTERVAL = 3000;

    public HeadLineView(Context context) {
        this(context, null);
    }

    public HeadLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL);
    }

    /**
     * 用新的头条替换原来的，多于一条时自动轮播
     */
    public void setViews(List<View> views) {
        // Flipping stops before the children are replaced, so it never advances over a
        // half-rebuilt set.
        stopFlipping();
        removeAllViews();
        for (View view : views) {
            addView(view);
        }
        // Zero or one view is left still; a null list throws in the loop above.
        if (views.size() > 1) {
            startFlipping();
        }
    }
}
