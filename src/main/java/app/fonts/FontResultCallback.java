/*
 * Receives a single untyped result object through onResult.
 */
package app.fonts;

public interface FontResultCallback {
    void onResult(Object result);
}
