/*
 * Tints the field's underline to show an error and puts a clear icon in the end slot; tapping that
 * icon empties the text. setErrorChecked switches the background tint between two colour
 * resources. setClearIconVisible fills or empties the end compound-drawable slot and sets the flag
 * that onTouchEvent checks before it treats a release near the right edge as a tap on the icon.
 */
package com.melvirio.mcare.new_framework.util.SMSVerification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import android.widget.EditText;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.melvirio.mcare.uemc.R;

/**
 * Input field of the verification forms: it can be marked as wrong (underline in the error
 * colour) and can show a clear icon at its end that empties the field when tapped.
 */
public class CustomText extends EditText {

    private boolean errorChecked = false;
    private boolean clearIconVisible = false;

    public CustomText(Context context) {
        super(context);
    }

    public CustomText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setErrorChecked(boolean errorChecked) {
        this.errorChecked = errorChecked;
        // True picks R.color.wrong and false picks R.color.azure; the tint replaces whatever
        // background tint was set before.
        int color = ContextCompat.getColor(getContext(), errorChecked ? R.color.wrong : R.color.azure);
        ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color));
    }

    public void setClearIconVisible(boolean visible) {
        clearIconVisible = visible;
        Drawable icon = visible ? ContextCompat.getDrawable(getContext(), R.drawable.custom_text_clear) : null;
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of the relative compound drawables is the end slot, the one setClearIconVisible
        // fills.
        Drawable icon = getCompoundDrawablesRelative()[2];
        // The hit zone is the icon's intrinsic width just inside the right padding. On a 400 px
        // view with 16 px right padding and a 48 px icon, a release at x of 336 or more clears the
        // text and consumes the event. Down and move events, and releases elsewhere, go on to
        // EditText.
        if (clearIconVisible && icon != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - icon.getIntrinsicWidth()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
