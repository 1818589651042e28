/*
 * A callback that takes one delivered Result.
 */
package app.runner;

public interface Listener {
    void deliver(Result result);
}
