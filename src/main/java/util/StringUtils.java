/*
 * isEmpty and isBlank accept null and return true for it; stripEnd does not accept null.
 */
package util;

public final class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Null, empty or only whitespace.
     */
    public static boolean isBlank(String s) {
        // trim removes every character up to U+0020, so tabs and newlines count as blank.
        return s == null || s.trim().isEmpty();
    }

    /**
     * Drops every trailing c.
     */
    public static String stripEnd(String s, char c) {
        int end = s.length();
        while (end > 0 && s.charAt(end - 1) == c) {
            end--;
        }
        // For example, stripEnd of 1.500 with '0' gives 1.5. When every character is c, end falls
        // to 0.
        return s.substring(0, end);
    }
}
