package app.util;

/**
 * String checks shared by the store, the sync and the bridge modules.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** True when the string is not null and not empty. */
    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    /** True when the string holds at least one character that is not whitespace. */
    public static boolean hasText(String value) {
        return value != null && value.chars().anyMatch(c -> !Character.isWhitespace(c));
    }
}
