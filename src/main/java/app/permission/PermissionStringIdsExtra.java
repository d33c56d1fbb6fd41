/*
 * Holds one string resource id as a constant.
 */
package app.permission;

public final class PermissionStringIdsExtra {
    public static final int permissionStringId = 2131886643;
}
