/*
 * Looks up the tutorial screen's four views in a given root view, assigns them to the activity's
 * public fields, and routes clicks on the close image to onCallClick; unbind undoes all of this.
 * unbind works once per instance, because a second call finds target already null and throws.
 */
package com.melvirio.mcare.view.tutorials;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.melvirio.mcare.new_framework.activity.tutorials.viewpagerindicator.CirclePageIndicator;
import com.melvirio.mcare.uemc.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * 뷰 바인딩 클래스
 */
public class SlidingImageViewer_ViewBinding implements Unbinder {
    private SlidingImageViewer target;

    /**
     * Kept so that unbind can remove the click listener it installed.
     */
    private View viewCloseButton;

    public SlidingImageViewer_ViewBinding(final SlidingImageViewer target, View source) {
        this.target = target;

        View view;
        target.mPager = Utils.findRequiredViewAsType(source, R.id.sliding_pager, "field 'mPager'", ViewPager.class);
        target.linearLayout_close = Utils.findRequiredViewAsType(source, R.id.ll_close_button, "field 'linearLayout_close'", LinearLayout.class);
        // The close view is first fetched untyped because it serves both as a field and as a click
        // source; castView then checks that it is an ImageView.
        view = Utils.findRequiredView(source, R.id.sliding_close_button_image, "field 'close_button' and method 'onCallClick'");
        target.close_button = Utils.castView(view, R.id.sliding_close_button_image, "field 'close_button'", ImageView.class);
        viewCloseButton = view;
        // DebouncingOnClickListener filters out rapid repeated clicks, so a quick double tap
        // reaches onCallClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onCallClick(clicked);
            }
        });
        target.indicator = Utils.findRequiredViewAsType(source, R.id.sliding_indicator, "field 'indicator'", CirclePageIndicator.class);
    }

    public void unbind() {
        SlidingImageViewer target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        {
            // target is cleared first, so a repeated unbind hits the exception above instead of
            // clearing the fields again.
            this.target = null;

            target.mPager = null;
            target.linearLayout_close = null;
            target.close_button = null;
            target.indicator = null;
        }

        // Removing the listener drops the view's reference back to the activity.
        viewCloseButton.setOnClickListener(null);
        viewCloseButton = null;
    }
}
