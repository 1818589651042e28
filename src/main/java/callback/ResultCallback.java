package callback;

/** Runs work on a background thread; onResult takes the answer of a permission request. */
public class ResultCallback {
    public final int kind;
    public final boolean flag;

    public ResultCallback(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    public void execute(Runnable task) {
        new Thread(task).start();
    }

    public void onResult(Object result) {
    }
}
