/*
 * Stateless checks that combine a regular expression for the shape with a strict date parse
 * wherever a date is inside. Every method returns false on null.
 */
package security;

import android.widget.RadioGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Checks of the identity-verification form's fields; each returns true when the value is valid.
 */
public class InputValidator {

    /** Hangul or Latin letters (spaces between), 2 to 30 characters. */
    public boolean validateName(String name) {
        // The first and last characters must be letters, so leading or trailing spaces fail; a
        // two-letter name matches with an empty middle.
        return name != null && name.matches("[가-힣a-zA-Z]([가-힣a-zA-Z ]{0,28})[가-힣a-zA-Z]");
    }

    /** Six birth-date digits and the first digit of the second part, seven digits in all. */
    public boolean validateJuminFull(String jumin) {
        // Example: 9001011 passes as year 90, month 01, day 01, while 9013011 fails because the
        // strict parse rejects month 13.
        return jumin != null && jumin.matches("\\d{7}") && validBirth6(jumin.substring(0, 6));
    }

    /** Six birth-date digits, and a second part of seven digits. */
    public boolean validateJumin(String jumin1, String jumin2) {
        // Only the first part's date is checked; the second part is checked only for its length
        // and digits.
        return jumin1 != null && jumin2 != null && jumin1.matches("\\d{6}") && jumin2.matches("\\d{7}")
                && validBirth6(jumin1);
    }

    /** A birth date yyyyMMdd that exists. */
    public boolean validateBirth(String birth) {
        return birth != null && birth.matches("\\d{8}") && isDate(birth, "yyyyMMdd");
    }

    /** A carrier code was chosen. */
    public boolean validateTelecom(String telecom) {
        return telecom != null && !telecom.trim().isEmpty();
    }

    /** A mobile number: 01x and 7 or 8 more digits. */
    public boolean validatePhone(String phone) {
        // Example: 01012345678 (eleven digits) and 0161234567 (ten) pass, while 0121234567 fails
        // on its third digit.
        return phone != null && phone.matches("01[016789]\\d{7,8}");
    }

    /** An SMS code: 4 to 8 digits. */
    public boolean isValidAuthCode(String code) {
        return code != null && code.matches("\\d{4,8}");
    }

    /** One of the group's buttons is checked. */
    public boolean hasSelection(RadioGroup group) {
        return group != null && group.getCheckedRadioButtonId() != -1;
    }

    private boolean validBirth6(String yyMMdd) {
        return isDate(yyMMdd, "yyMMdd");
    }

    private boolean isDate(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Non-lenient parsing rejects days such as 0230 instead of rolling them into the next
        // month.
        format.setLenient(false);
        try {
            format.parse(text);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
