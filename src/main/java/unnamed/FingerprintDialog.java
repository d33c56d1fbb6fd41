/*
 * Builds the prompt's view tree in code, with no layout file, and shows it inside an AlertDialog.
 * create makes the three id-tagged rows and keeps direct references to the text, progress and
 * button views. The setters change those views, and the notice row appears once it gets text.
 * onCreateDialog reuses the same tree each time a dialog is created.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvirio.mcare.uemc.R;

/**
 * The fingerprint prompt FingerprintAuthHandler shows: a notice line (title_layout), a progress
 * mark with the message (message_layout) and the cancel button (button_layout).
 */
public class FingerprintDialog extends DialogFragment {
    /**
     * The same rootView outlives each dialog and is reused by every one this fragment creates.
     */
    View rootView;
    View retryProgressView;
    TextView messageView;
    Dialog dialog;
    private TextView noticeView;
    private Button cancelButton;

    /**
     * The framework recreates fragments through this constructor. Only create fills the view
     * fields.
     */
    public FingerprintDialog() {
    }

    static FingerprintDialog create(Activity activity) {
        FingerprintDialog fingerprintDialog = new FingerprintDialog();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels by screen density, e.g. 32 px at density 2.0; the int cast
        // truncates any fraction.
        int margin = (int) (16 * activity.getResources().getDisplayMetrics().density);

        LinearLayout titleLayout = new LinearLayout(activity);
        titleLayout.setId(R.id.title_layout);
        // Hidden until setNoticeText gives the notice row text.
        titleLayout.setVisibility(View.GONE);
        fingerprintDialog.noticeView = new TextView(activity);
        titleLayout.addView(fingerprintDialog.noticeView);
        root.addView(titleLayout);

        LinearLayout messageLayout = new LinearLayout(activity);
        messageLayout.setId(R.id.message_layout);
        messageLayout.setOrientation(LinearLayout.HORIZONTAL);
        fingerprintDialog.retryProgressView = new ProgressBar(activity);
        messageLayout.addView(fingerprintDialog.retryProgressView);
        fingerprintDialog.messageView = new TextView(activity);
        messageLayout.addView(fingerprintDialog.messageView);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins on the left, top and right with none below, so the message sits close to the
        // button row.
        messageParams.setMargins(margin, margin, margin, 0);
        root.addView(messageLayout, messageParams);

        LinearLayout buttonLayout = new LinearLayout(activity);
        buttonLayout.setId(R.id.button_layout);
        fingerprintDialog.cancelButton = new Button(activity);
        buttonLayout.addView(fingerprintDialog.cancelButton);
        root.addView(buttonLayout);

        fingerprintDialog.rootView = root;
        return fingerprintDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A view can have only one parent. When a new dialog is created, the tree is first
        // detached from the previous one, or adding it again would throw IllegalStateException.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        dialog = new AlertDialog.Builder(getActivity()).setView(rootView).create();
        return dialog;
    }

    boolean isDialogShowing() {
        // False before the first onCreateDialog call and after the dialog is dismissed.
        return dialog != null && dialog.isShowing();
    }

    void setMessage(String message) {
        messageView.setText(message);
    }

    void setNoticeText(String notice) {
        noticeView.setText(notice);
        // Looked up by id under rootView, which works whether or not the tree is attached to a
        // dialog.
        rootView.findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
    }

    void setRetryListener(View.OnClickListener listener) {
        // The listener goes on cancelButton, the only button in the tree.
        cancelButton.setOnClickListener(listener);
    }

    void setCancelText(String text) {
        cancelButton.setText(text);
        rootView.findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
    }

    void setRetryProgressVisible(boolean visible) {
        retryProgressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
