/*
 * Limits one listening round of a FingerprintAuthHandler to 20 seconds. In the final seconds it
 * turns the dialog into a time-out notice, then cancels the handler's fingerprint request.
 */
package unnamed;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;

import com.melvirio.mcare.uemc.R;

/**
 * This class is needed to create a timer definition
 * which has {@code millisInFuture = 20000} {@code countdownTimeInterval = 500}
 */
final class RequestTimeoutTimer extends CountDownTimer {
    final FingerprintAuthHandler handler;

    RequestTimeoutTimer(final FingerprintAuthHandler handler) {
        super(20000, 500);
        this.handler = handler;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        // Runs on every tick with under 3000 ms left and reapplies the same changes each time.
        // Once the buttons are hidden, the message layout's bottom margin is set equal to its top
        // margin.
        if (millisUntilFinished < 3000 && handler.fingerprintDialog != null) {
            final FingerprintDialog fingerprintDialog = handler.fingerprintDialog;
            final String message = handler.activity.getString(R.string.abd_auth_request_time_out);
            fingerprintDialog.rootView.findViewById(R.id.title_layout)
                    .setVisibility(View.GONE);
            fingerprintDialog.rootView.findViewById(R.id.button_layout).setVisibility(View.GONE);
            fingerprintDialog.retryProgressView.setVisibility(View.GONE);
            fingerprintDialog.messageView.setText(message);
            final View view = fingerprintDialog.rootView;
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                    view.findViewById(R.id.message_layout).getLayoutParams();
            layoutParams.bottomMargin = layoutParams.topMargin;
            fingerprintDialog.rootView.findViewById(R.id.message_layout)
                    .setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onFinish() {
        // Clearing the lockout and cancelling the signal ends authentication; cancellationSignal
        // must already have been created by start.
        handler.lockoutStartTime = 0;
        handler.cancellationSignal.cancel();
    }
}
