/*
 * Static build settings: a theme lookup that returns one shared theme for any hospital code, and
 * the fixed input type for SMS verification.
 */
package config;

import com.melvirio.mcare.new_framework.util.SMSVerification.SMSVerificationInputType;

/**
 * The app's build settings: the hospitals' themes and the form of the resident number input.
 */
public final class AppConfig {

    public static final ThemeConfig themeConfig = new ThemeConfig();

    /** The resident number is entered as birth date plus the first digit of the second part. */
    public static final SMSVerificationInputType inputType = SMSVerificationInputType.DIGIT_7;

    private AppConfig() {
    }

    public static final class ThemeConfig {
        private final Theme theme = new Theme("#1E88E5");

        /** The theme of a hospital; every hospital of this app has the app's theme. */
        public Theme getTheme(String hospitalCode) {
            // hospitalCode is not read, so every code, including null, gets the same Theme
            // instance.
            return theme;
        }
    }

    public static final class Theme {
        /** Colour as "#RRGGBB". */
        public final String color;

        /**
         * Package-private, so themes are created only inside this package. The colour string is
         * stored without any check.
         */
        Theme(String color) {
            this.color = color;
        }
    }
}
