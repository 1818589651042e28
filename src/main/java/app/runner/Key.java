/*
 * An immutable holder for a single string value.
 */
package app.runner;

public final class Key {
    public final String value;

    public Key(String value) {
        this.value = value;
    }
}
