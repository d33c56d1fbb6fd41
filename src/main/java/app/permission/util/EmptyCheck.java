/*
 * Treats a null array and a zero-length array alike as empty.
 */
package app.permission.util;

/**
 * Null-or-empty checks.
 */
public final class EmptyCheck {

    private EmptyCheck() {
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
