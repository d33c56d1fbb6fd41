/*
 * Lets a radio button be marked as an error choice and then returned to normal. Marking replaces
 * the text colour and the button tint with the wrong colour. Clearing restores the text colours
 * saved the first time the method ran and removes the tint.
 */
package com.melvirio.mcare.new_framework.util.SMSVerification;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.melvirio.mcare.uemc.R;

/**
 * Radio option of the verification form that can be marked as wrong (text and button in the
 * error colour) until a choice is made.
 */
public class CustomRadioButton extends AppCompatRadioButton {

    private boolean errorChecked = false;
    private ColorStateList normalTextColors;

    public CustomRadioButton(Context context) {
        super(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setErrorChecked(boolean errorChecked) {
        // The normal colours are saved only on the first call, before any error colour is applied.
        // Any text colour set later by other code is lost when the error is cleared.
        if (normalTextColors == null) normalTextColors = getTextColors();
        this.errorChecked = errorChecked;
        if (errorChecked) {
            ColorStateList wrong = ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.wrong));
            setTextColor(wrong);
            CompoundButtonCompat.setButtonTintList(this, wrong);
        } else {
            setTextColor(normalTextColors);
            // A null tint list removes the tint, so the button's own drawable colours show again.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
