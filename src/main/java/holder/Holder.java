/*
 * Holds a Result that other code sets, next to a fixed int kind; getResult returns null until
 * then.
 */
package holder;

import app.runner.Result;

public final class Holder {
    public final int kind;
    public Result result;

    public Holder(int kind) {
        this.kind = kind;
    }

    public Result getResult() {
        return result;
    }
}
