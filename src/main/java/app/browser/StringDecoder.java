package app.browser;

/** Hands back the text it is given: the app's hidden strings stay as they are. */
public final class StringDecoder {
    public static String decode(String text) {
        return text;
    }
}
