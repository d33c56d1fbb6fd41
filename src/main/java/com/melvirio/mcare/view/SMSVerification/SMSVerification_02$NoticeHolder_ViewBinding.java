/*
 * Connects the notice's close button to NoticeHolder.onSelectClose and removes that connection on
 * unbind. The constructor finds the button in the given root view and attaches a debouncing click
 * listener. unbind drops the holder and the listener, and it may run only once for each binding.
 */
package com.melvirio.mcare.view.SMSVerification;

import android.view.View;

import butterknife.Unbinder;

import com.melvirio.mcare.uemc.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SMSVerification_02$NoticeHolder_ViewBinding implements Unbinder {
    private SMSVerification_02.NoticeHolder target;
    private View closeButton;

    public SMSVerification_02$NoticeHolder_ViewBinding(final SMSVerification_02.NoticeHolder holder, View source) {
        this.target = holder;
        // findRequiredView fails when the layout has no close button id. The description string is
        // used only in its error message.
        View view = Utils.findRequiredView(source, R.id.id_verification_notice_close_button, "method 'onSelectClose'");
        this.closeButton = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                holder.onSelectClose(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A null target marks a binding that was already cleared, so a second unbind throws
        // instead of touching the released button.
        if (this.target != null) {
            this.target = null;
            this.closeButton.setOnClickListener(null);
            this.closeButton = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
