/*
 * Cuts one delimited field out of a string.
 */
package textutil;

public class TextExtractor {
    /**
     * Returns the text after the first start marker up to the next end marker, or "" when either
     * marker is missing.
     */
    public static String extractBetween(String text, String start, String end) {
        int from = text.indexOf(start);
        if (from < 0) return "";
        from += start.length();
        // The end marker is searched only after the start: "S:Home;P:x" with "S:" and ";" gives 2
        // to 6, "Home".
        int to = text.indexOf(end, from);
        if (to < 0) return "";
        return text.substring(from, to);
    }
}
