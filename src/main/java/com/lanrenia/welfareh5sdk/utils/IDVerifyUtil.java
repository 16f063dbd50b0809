/*
 * Validates an 18-character ID number in three steps: the format by regex, the birth date by
 * strict parsing, and the last character by a weighted sum. A failed step, or null input, returns
 * false.
 */
package com.lanrenia.welfareh5sdk.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 18位居民身份证号校验
 */
public class IDVerifyUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 前17位为数字，第7-14位为真实存在且不晚于今天的出生日期(yyyyMMdd)，
     * 末位为按 ISO 7064 MOD 11-2 算出的校验码（X 需大写）
     */
    public static boolean judgeId(String id) {
        // A lowercase x fails here.
        if (id == null || !id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        String birth = id.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Non-lenient parsing rejects impossible dates such as 20230230 instead of rolling them
        // over into March.
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(birth, position);
        // The index check makes sure all 8 characters were used. Equal-length yyyyMMdd strings
        // sort like dates, so compareTo rejects any birth date after today.
        if (date == null || position.getIndex() != birth.length()
                || birth.compareTo(format.format(new Date())) > 0) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The regex guarantees the first 17 characters are digits. The remainder picks the
            // expected character: 0 gives '1', 2 gives 'X', and 10 gives '2'.
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
    }
}
