/*
 * Bundles an error with an associated object and the BrowserActivity it concerns, as three final
 * fields set once by the constructor.
 */
package app.runner;

import app.browser.BrowserActivity;

public final class LoadFailure {
    public final Object payload;
    public final BrowserActivity owner;
    public final Throwable error;

    /**
     * The object argument is stored as payload; none of the three values is checked.
     */
    public LoadFailure(Throwable error, Object object, BrowserActivity owner) {
        this.error = error;
        this.payload = object;
        this.owner = owner;
        LoadFailure.emptyMarker();
    }

    // Always returns an empty string.
    public static String emptyMarker() {
        return "";
    }

    // Does nothing with its arguments.
    public static void noop(String string, String string2) {
        return;
    }
}
