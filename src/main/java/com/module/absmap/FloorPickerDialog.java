/*
 * Builds its whole layout in code when it is created: for each path a title and a map image,
 * stacked in a scroll view, with cancel and start buttons below. The caller must fill paths and
 * beaconManager before showing the dialog, because onCreate reads them once. The caller reads
 * result after dismissal.
 */
package com.module.absmap;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cytaren.cloudcorelibrary.BeaconManager;
import com.cytaren.cloudcorelibrary.OnePath;

import java.util.Vector;

/**
 * Shows the route one floor after the other before the navigation starts. result is 0 when the
 * user starts it and 1 otherwise.
 */
public class FloorPickerDialog extends Dialog {
    public Vector<OnePath> paths = new Vector<OnePath>();
    public BeaconManager beaconManager;
    /**
     * Starting at 1 means a dismissal through neither button, such as the back key, counts as not
     * starting.
     */
    public int result = 1;

    public FloorPickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (OnePath path : paths) {
            TextView title = new TextView(context);
            title.setText(path.name);
            list.addView(title);
            ImageView image = new ImageView(context);
            image.setAdjustViewBounds(true);
            // A path with no points, or a missing beaconManager, leaves the image empty, but its
            // slot is still added to the list.
            if (beaconManager != null && path.onepath.size() > 0) {
                image.setImageBitmap(beaconManager.getMapImage(path));
            }
            list.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);

        Button start = new Button(context);
        start.setText("안내 시작");
        start.setOnClickListener(v -> {
            result = 0;
            dismiss();
        });
        Button cancel = new Button(context);
        cancel.setText("취소");
        cancel.setOnClickListener(v -> {
            result = 1;
            dismiss();
        });
        LinearLayout buttons = new LinearLayout(context);
        // Zero width with equal weight 1 gives each button half the row, with cancel placed first.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(start, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Zero height with weight 1 lets the scroll view take all the height the buttons leave, so
        // the buttons stay visible however long the list is.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(buttons);
        setContentView(root);
        // Set after setContentView so the window fills the screen instead of wrapping its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
