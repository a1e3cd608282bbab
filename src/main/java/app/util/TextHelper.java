package app.util;

public class TextHelper {
    /**
     * A builder holding s followed by t, for further appends.
     */
    public static StringBuilder begin(String s, String t) {
        return new StringBuilder(s).append(t);
    }
}
