/*
 * Pairs a BrowserActivity with a Key so the pair can serve as a lookup key: two instances are
 * equal only when they hold the very same session object and keys that compare equal.
 */
package app.runner;

import app.browser.BrowserActivity;

public final class SessionKey {
    public final BrowserActivity session;
    public final Key key;

    public SessionKey(BrowserActivity session, Key key) {
        this.session = session;
        this.key = key;
        SessionKey.emptyMarker();
    }

    // Does nothing with its arguments.
    public static void noop(String string, String string2) {
        return;
    }

    // Always returns an empty string.
    public static String emptyMarker() {
        return "";
    }

    @Override
    public final boolean equals(Object object) {
        boolean bl = object instanceof SessionKey;
        boolean bl2 = false;
        if(!bl) {
            return false;
        }

        SessionKey other = (SessionKey)object;
        // The session is compared by reference, not by equals, while the key uses its own equals.
        if(this.session == other.session && this.key.equals(other.key)) {
            bl2 = true;
        }

        return bl2;
    }

    @Override
    public final int hashCode() {
        // Sums the session's hash with the hash of the key's value field, rather than the key's
        // own hashCode.
        return this.session.hashCode() + this.key.value.hashCode();
    }
}
