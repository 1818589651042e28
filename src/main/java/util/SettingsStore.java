package util;

import java.util.Hashtable;

/** Settings the app keeps while it runs, by key. */
public final class SettingsStore {
    public static final Hashtable<String, String> table = new Hashtable<>();
}
