/*
 * Builds a runtime permission request through chained setters. On check(), it either reports
 * success at once on platforms before Android M or starts TedPermissionActivity with every setting
 * passed as an intent extra. The constructor takes its context from TedPermissionProvider and
 * loads default texts for the denied-dialog close button and the rationale confirm button. Each
 * setter returns the builder cast to T, so chained calls keep the subclass type. A listener and a
 * non-empty permission list must be set before check(), or it throws IllegalArgumentException.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.gun0912.tedpermission.provider.TedPermissionProvider;

import app.permission.util.EmptyCheck;

/**
 * Setting Options
 */
@SuppressWarnings({"WeakerAccess", "unchecked"})
public abstract class PermissionBuilder<T extends PermissionBuilder> {

    // Read from TedPermissionProvider at construction and used for string lookups, the package
    // name and starting the activity; if it is null, the constructor's next line throws
    // NullPointerException.
    private final Context context;
    private String[] permissions;
    private PermissionListener listener;


    private CharSequence rationaleTitle;
    private CharSequence rationaleMessage;
    private CharSequence denyTitle;
    private CharSequence denyMessage;
    private CharSequence settingButtonText;

    // Sent as the setting_button extra.
    private boolean settingButton = true; // default : true
    private CharSequence deniedDialogCloseText;
    private CharSequence rationaleConfirmText;

    // Forwarded unchanged as the screen_orientation extra.
    private int screenOrientation = -1;


    /** A builder of a permission request; check() makes the request. */
    public static Builder create() {
        // Builder binds T to itself, so every chained setter returns a Builder.
        return new Builder();
    }

    public static final class Builder extends PermissionBuilder<Builder> {
    }

    /** Asks for the permissions and reports to the listener. */
    public void check() {
        // The public entry point; it hands all the work to requestPermissions, which a subclass
        // can override.
        requestPermissions();
    }

    public PermissionBuilder() {
        context = TedPermissionProvider.context;
        // The two defaults are loaded eagerly here, so a missing resource fails when the builder
        // is created rather than at check().
        deniedDialogCloseText = context.getString(PermissionStringIds.deniedDialogCloseText);
        rationaleConfirmText = context.getString(PermissionStringIds.rationaleConfirmText);
    }

    protected void requestPermissions() {
        // The listener is checked first, so when both the listener and the permissions are
        // missing, the listener message is the one thrown.
        if (listener == null) {
            throw new IllegalArgumentException("You must setPermissionListener() on TedPermission");
        } else if (EmptyCheck.isEmpty(permissions)) {
            throw new IllegalArgumentException("You must setPermissions() on TedPermission");
        }


        // Before API 23, permissions are granted at install time, so the listener hears of success
        // at once, with no activity and no history mark.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onPermissionGranted();
            return;
        }

        // Every setting goes in as an extra under the string keys below, including values still
        // null.
        Intent intent = new Intent(context, TedPermissionActivity.class);
        intent.putExtra("permissions", permissions);

        intent.putExtra("rationale_title", rationaleTitle);
        intent.putExtra("rationale_message", rationaleMessage);
        intent.putExtra("deny_title", denyTitle);
        intent.putExtra("deny_message", denyMessage);
        intent.putExtra("package_name", context.getPackageName());


        intent.putExtra("setting_button", settingButton);
        intent.putExtra("denied_dialog_close_text", deniedDialogCloseText);

        intent.putExtra("rationale_confirm_text", rationaleConfirmText);
        intent.putExtra("setting_button_text", settingButtonText);
        intent.putExtra("screen_orientation", screenOrientation);


        // NEW_TASK is needed because the context may not be an Activity; NO_USER_ACTION keeps the
        // launch from firing the caller's onUserLeaveHint.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        // The listener travels alongside the intent, not as an extra.
        TedPermissionActivity.startActivity(context, intent, listener);

        // This runs right after the launch, before the user answers, so the permissions are marked
        // whatever the outcome.
        PermissionHistory.markRequested(permissions);
    }

    // getText keeps styled spans from the resource, unlike the getString used in the constructor.
    private CharSequence getText(int textId) {
        return context.getText(textId);
    }


    // Each int overload resolves the resource and hands it to its CharSequence overload, so both
    // paths store the same field.
    public T setDenyMessage(int stringId) {
        return setDenyMessage(getText(stringId));
    }

    /**
     * The message to show when the user denies permission.
     */
    public T setDenyMessage(CharSequence message) {
        this.denyMessage = message;
        // This unchecked cast holds only when the subclass declares itself as T, as Builder does.
        return (T) this;
    }


    public T setDenyTitle(int stringId) {
        return setDenyTitle(getText(stringId));
    }

    /**
     * The title to show when the user denies permission.
     */
    public T setDenyTitle(CharSequence title) {
        this.denyTitle = title;
        return (T) this;
    }


    public T setSettingButtonText(int stringId) {
        return setSettingButtonText(getText(stringId));
    }

    /**
     * The button text to show in the denied dialog
     */
    public T setSettingButtonText(CharSequence buttonText) {
        this.settingButtonText = buttonText;
        return (T) this;
    }


    /**
     * Listener for permission request result
     */
    public T setPermissionListener(PermissionListener permissionListener) {
        // Required: requestPermissions throws if this is still null.
        this.listener = permissionListener;
        return (T) this;
    }


    /**
     * Permissions that you want granted.
     */
    public T setPermissions(String... permissions) {
        // The varargs array is stored as given; if it is null or empty, check() throws.
        this.permissions = permissions;
        return (T) this;
    }


    public T setRationaleMessage(int stringId) {
        return setRationaleMessage(getText(stringId));
    }

    /**
     * The message explaining why the permissions are requested.
     */
    public T setRationaleMessage(CharSequence message) {
        this.rationaleMessage = message;
        return (T) this;
    }


    public T setRationaleTitle(int stringId) {
        return setRationaleTitle(getText(stringId));
    }

    /**
     * The title of the message explaining why the permissions are requested.
     */
    public T setRationaleTitle(CharSequence title) {
        this.rationaleTitle = title;
        return (T) this;
    }


}
