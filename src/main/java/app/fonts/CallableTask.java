/*
 * A Callable whose result type is fixed to Object.
 */
package app.fonts;

import java.util.concurrent.Callable;

public interface CallableTask extends Callable<Object> {
}
