/*
 * Writes a number in Chinese numerals digit by digit, giving each digit its place unit and folding
 * runs of zeros.
 */
package app.util;

public class NumberUtils {

    private static final String DIGITS = "零一二三四五六七八九";
    private static final String[] UNITS = {"", "十", "百", "千"};

    /**
     * Writes a number below 10000 in Chinese numerals: 3 gives "三", 12 gives "十二", 105 gives
     * "一百零五".
     */
    public static String toChinese(int number) {
        if (number == 0) {
            return "零";
        }
        String digits = String.valueOf(number);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(i) - '0';
            if (digit != 0) {
                text.append(DIGITS.charAt(digit)).append(UNITS[digits.length() - 1 - i]);
            } else if (text.charAt(text.length() - 1) != '零') {
                text.append('零');
            }
        }
        // Trailing zeros are dropped: 110 first builds 一百一十零 and ends as 一百一十.
        while (text.charAt(text.length() - 1) == '零') {
            text.setLength(text.length() - 1);
        }
        // A leading 一十 is written as 十, so 12 becomes 十二; 112 keeps its 一十 because it starts with
        // 一百.
        if (text.length() > 1 && text.charAt(0) == '一' && text.charAt(1) == '十') {
            text.deleteCharAt(0);
        }
        return text.toString();
    }
}
