/*
 * Resource ids for the permission dialog texts; PermissionBuilder loads two of them as defaults.
 */
package app.permission;

public final class PermissionStringIds {
    public static final int deniedDialogCloseText = 2131820945;
    public static final int rationaleConfirmText = 2131820946;
    public static final int settingButtonText = 2131820947;
}
