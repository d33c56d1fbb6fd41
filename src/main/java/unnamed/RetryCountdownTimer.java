/*
 * Counts down a lockout for a FingerprintAuthHandler, refreshing the remaining seconds once per
 * second, then returns the dialog to a retryable state and resumes listening.
 */
package unnamed;

import android.os.CountDownTimer;
import android.view.View;

import com.melvirio.mcare.uemc.R;

/**
 * This class is needed to create a timer definition
 * which has {@code countdownTimeInterval = 1000}
 */
final class RetryCountdownTimer extends CountDownTimer {
    final FingerprintAuthHandler handler;

    RetryCountdownTimer(final FingerprintAuthHandler fingerprintAuthHandler, final long millisInFuture) {
        super(millisInFuture, 1000);
        this.handler = fingerprintAuthHandler;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        // Truncates, so 4999 ms remaining shows as 4.
        final int seconds = (int) (millisUntilFinished / 1000L);
        if (this.handler.fingerprintDialog != null) {
            this.handler.fingerprintDialog.setMessage(String.format(
                    handler.activity.getString(R.string.abd_auth_try_again_time), seconds));
        }
    }

    @Override
    public void onFinish() {
        // The lockout is cleared before listening resumes, so a later start sees no remaining
        // lockout.
        this.handler.lockoutStartTime = 0;
        if (this.handler.fingerprintDialog != null) {
            this.handler.fingerprintDialog.rootView.findViewById(R.id.title_layout)
                    .setVisibility(View.GONE);
            this.handler.fingerprintDialog.setRetryListener(this.handler.retryClickListener);
            this.handler.fingerprintDialog.setCancelText(
                    handler.activity.getString(R.string.abd_auth_cancel_button));
            // If the dialog was dismissed in the meantime, listening does not resume.
            if (this.handler.fingerprintDialog.isDialogShowing()) {
                this.handler.startListening();
            }
        }
    }
}
