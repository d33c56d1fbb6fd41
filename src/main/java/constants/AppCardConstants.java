/*
 * Holds one singleton whose public colour field any caller can read through get() and change
 * through setThemeColor, together with fixed build flags and enums. ActivityRequestCode pairs each
 * screen with an int code and maps a code back by linear search. CertType and PaymentType carry
 * the string values they send.
 */
package constants;

import android.graphics.Color;

/**
 * Constants shared by the web screen, its bridge handlers and the popups: the keys of the page's
 * parameters, the activity request codes, the certificate and payment types, and the build flags.
 */
public final class AppCardConstants {

    private static final AppCardConstants INSTANCE = new AppCardConstants();

    /** The hospital's theme colour, set when the page changes hospital. */
    public int color = Color.parseColor("#1E88E5");

    private AppCardConstants() {
    }

    /**
     * Always returns the same instance, so a colour set through setThemeColor is what every later
     * get().color sees.
     */
    public static AppCardConstants get() {
        return INSTANCE;
    }

    /**
     * Overwrites the shared colour with an ARGB int, such as one from Color.parseColor. The next
     * get().color returns it.
     */
    public static void setThemeColor(int color) {
        INSTANCE.color = color;
    }

    /** True for the in-house (test distribution) build; this is the store build. */
    public static boolean isInhouse() {
        // Constant false, so any branch on it always takes the non-in-house path.
        return false;
    }

    /** True when the WebView and the FIDO flow log for debugging; off in this build. */
    public static boolean isDebugEnabled() {
        // Constant false, so branches that only debug builds use are never taken here.
        return false;
    }

    /** Parameter keys of the page's bridge messages and of the intents between screens. */
    public enum ExtraKey {
        /**
         * The constants carry no fields, so only their name and ordinal tell them apart. Inserting
         * a constant shifts the ordinals of every constant after it.
         */
        AUTHENTICATOR,
        BROWSING_URL,
        CALLBACK_ARGS,
        CALLBACK_FN,
        CONNECT,
        CUSTOMER_CODE,
        DATA,
        DEVICE_ID,
        DTEND,
        DTSTART,
        EXTERNAL_ID,
        FIDO_ID,
        FIDO_TARGET,
        FIDO_TYPE,
        FILE_NAME,
        FILE_PATH,
        FILE_POU,
        HOSPITAL_CD,
        KON_COLOR,
        KON_PARTNER_CD,
        LEMON_ID,
        MAP_DEPARTURE,
        MAP_DESTINATION,
        MAP_TITLE,
        METHOD,
        NAVIGATION_COLOR,
        NOT_SHOW_AD,
        NOT_STORE_AFTER_SENT,
        PARAMETERS,
        PARTNER_CODE,
        PARTNER_DIV,
        PATIENT_ID,
        PAY_PRICE,
        PRES_COUNT,
        PRES_DATA,
        PRES_HEADER,
        PRES_IS_SELF,
        PRES_VERSION,
        SNS_TYPE,
        SPEAKER_KINDS,
        SPEECH_SPEED,
        SPEECH_TEXT,
        TARGET,
        TAX_ID,
        TO_NUMBER
    }

    /** Request codes of the screens the web screen starts for a result. */
    public enum ActivityRequestCode {
        /**
         * Codes must stay distinct, because fromCode returns the first constant whose code
         * matches. They are not in ascending order; for example, AFTER_EXTRA_POPUP is 1005.
         */
        VESTIGO(500),
        GOOGLE_API_AVAILABILITY_USER_RESOLVABLE_ERROR_DIALOG(501),
        AFTER_EXTRA_POPUP(1005),
        AFTER_EXTRA_AUTHPOPUP(511),
        AFTER_EXTRA_CLOSE_CALLBACK(520),
        AFTER_NICEAPPCARD(530),
        AFTER_REAUTH(540),
        AFTER_LOGIN(550);

        private final int code;

        ActivityRequestCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /** The constant with this code, or null. */
        public static ActivityRequestCode fromCode(int code) {
            // Scans every constant on each call; for example, 540 gives AFTER_REAUTH. values()
            // builds a new array each time.
            for (ActivityRequestCode value : values()) {
                if (value.code == code) {
                    return value;
                }
            }
            // Returns null for an unknown code such as 502. Callers must check for null before a
            // switch on the result, which would otherwise throw NullPointerException.
            return null;
        }
    }

    /** How the app was distributed; sent to the server with the version and hash checks. */
    public enum CertType {
        /**
         * Each value equals the constant's name, so getValue() and name() give the same text.
         */
        INHOUSE("INHOUSE"),
        APPSTORE("APPSTORE");

        private final String value;

        CertType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** The app card's landing page. */
    public enum PaymentType {
        /**
         * The only landing page. getValue() returns "CERTIFICATION".
         */
        CERTIFICATION("CERTIFICATION");

        private final String value;

        PaymentType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** The payment means a payment message asks for. */
    public enum PaymentMethod {
        /**
         * A single constant with no value field, unlike CertType and PaymentType.
         */
        KON
    }
}
