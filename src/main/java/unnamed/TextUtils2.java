package unnamed;

public final class TextUtils2 {

    private TextUtils2() {
    }

    /**
     * True for null and for the empty string.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
