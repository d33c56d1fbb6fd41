/*
 * Shows a tutorial of three images in a swipeable pager with a circle indicator, and reveals a
 * close control once the last image is selected. onCreate inflates the layout, binds the views
 * through ButterKnife, and then builds the pager, because initPager uses the bound fields. Tapping
 * the close image turns the tutorial preference off and moves to the start screen. Pressing Back
 * instead asks whether to close this activity and those below it in the task.
 */
package com.melvirio.mcare.view.tutorials;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvirio.mcare.new_framework.activity.tutorials.viewpagerindicator.CirclePageIndicator;
import com.melvirio.mcare.uemc.R;

import java.util.ArrayList;

import navigation.IntentHelper;

import util.DevicePreferences;

import tutorial.SlidingImageAdapter;

import app.permission3.BaseActivity;

public class SlidingImageViewer extends BaseActivity {

    @BindView(R.id.sliding_pager)
    public ViewPager mPager;

    @BindView(R.id.sliding_indicator)
    public CirclePageIndicator indicator;

    @BindView(R.id.sliding_close_button_image)
    public ImageView close_button;

    @BindView(R.id.ll_close_button)
    public LinearLayout linearLayout_close;

    /**
     * The array order is the page order, and its last index decides when the close layout appears.
     */
    private static final Integer[] pageImages = {R.drawable.tutorial_image01, R.drawable.tutorial_image02, R.drawable.tutorial_image03};

    private ArrayList<Integer> imageIds = new ArrayList<>();

    /**
     * Static, so the value outlives any one activity instance; it is written on each page
     * selection and read only inside that same listener.
     */
    private static int currentPage = 0;

    private void initPager() {
        // Copies the resource ids into the list that the adapter takes.
        for (int i = 0; i < pageImages.length; i++) {
            imageIds.add(pageImages[i]);
        }
        SlidingImageAdapter adapter = new SlidingImageAdapter(this, imageIds);
        mPager.setAdapter(adapter);
        indicator.setViewPager(mPager);

        final float density = getResources().getDisplayMetrics().density;
        // The radius is in pixels: 5 dp times the screen density, e.g. 12.5 px at density 2.5.
        indicator.setRadius(5 * density);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // With three images this fires at position 2; the close layout is only made
                // visible here and is not hidden again when the user scrolls back.
                if (currentPage == pageImages.length - 1) {
                    Log.d("test", "### last page");
                    linearLayout_close.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getString(R.string.app_finish_msg_01));
        alertDialogBuilder.setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alertDialogBuilder.setPositiveButton(getString(R.string.finish_string), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity.
                finishAffinity();
            }
        });
        alertDialogBuilder.setTitle("종료");
        alertDialogBuilder.create().show();
    }

    @OnClick({R.id.sliding_close_button_image})
    void onCallClick(View view) {
        // 버튼객체들 처리
        switch (view.getId()) {
            // Only the close image is routed here; the enclosing LinearLayout only controls
            // visibility.
            case R.id.sliding_close_button_image:
                DevicePreferences.getInstance(this).setTutorialEnabled(false);
                System.out.println("close image clicked !!");
                startActivity(IntentHelper.createStartIntent(getApplicationContext()));
                finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sliding);

        // Binding must come before initPager, which uses mPager, indicator and linearLayout_close.
        ButterKnife.bind(this);
        initPager();
    }
}
