/*
 * Draws one circle for each page of the pager's adapter, centred in the view, with the current
 * page filled and the others outlined. It registers itself as a page listener to follow page
 * selection. It then passes every pager event on to the optional listener set through
 * setOnPageChangeListener. Nothing is drawn until setViewPager is given a pager whose adapter is
 * set.
 */
package com.melvirio.mcare.new_framework.activity.tutorials.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of circles under a ViewPager, one per page, the current page filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private float radius = 5f;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.DKGRAY);
        strokePaint.setColor(Color.LTGRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager, so its page changes no longer move the dots.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        // Reads the current item at once, so the first draw is right before any page event
        // arrives.
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /** Hears the pager's page changes after the indicator. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Centres three radii apart leave one radius of space between circles. With width 100,
        // radius 5 and 4 pages, gap is 15, the row spans 45, and startX is (100-45)/2 = 27.5,
        // which puts the centres at 27.5, 42.5, 57.5 and 72.5.
        float gap = radius * 3;
        float startX = (getWidth() - gap * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * gap, y, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only a selection redraws. Scroll offsets are passed on but not drawn, so the filled dot
        // jumps when a page is selected instead of sliding while the user drags.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
