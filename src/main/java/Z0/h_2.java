package Z0;

public final class h_2 {
    private h_2() {
    }

    public static boolean S(String text, String prefix) {
        return text.startsWith(prefix);
    }

    /** The text without whitespace at either end. */
    public static CharSequence V(CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }

    private static boolean isWhitespace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }
}
