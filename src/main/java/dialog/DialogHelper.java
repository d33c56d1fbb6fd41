/*
 * Builds the app's two alert dialog shapes with AlertDialog.Builder and returns them unshown, so
 * the caller can still adjust them before calling show(). Each method is static and keeps no state
 * between calls.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's alert dialogs (not yet shown: the caller calls show()).
 */
public final class DialogHelper {

    /**
     * Never instantiated; only the static builders are used.
     */
    private DialogHelper() {
    }

    /** A dialog with one button; it cannot be cancelled. */
    public static AlertDialog createAlertDialog(Context context, String title, String message, String buttonText,
                                                DialogInterface.OnClickListener listener) {
        // setCancelable(false) stops the back press and outside touches from dismissing it, so the
        // single button is the only way out. The button still dismisses the dialog after running
        // the listener.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, listener)
                .create();
    }

    /** A dialog with a negative and a positive button. */
    public static AlertDialog createDialog(Context context, String title, String message,
                                           String negativeText, DialogInterface.OnClickListener negativeListener,
                                           String positiveText, DialogInterface.OnClickListener positiveListener) {
        // Cancelable stays at the builder's default, so unlike createAlertDialog this one can be
        // dismissed by back or an outside touch without either listener running.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negativeText, negativeListener)
                .setPositiveButton(positiveText, positiveListener)
                .create();
    }
}
