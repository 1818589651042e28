/*
 * A Runnable that clears the clipboard through BrowserActivity and then reposts itself on the
 * given handler 2000 ms later. Once it is started, it keeps clearing until its callbacks are
 * removed from that handler. Both branches of the kind switch do the same thing.
 */
package app.browser;

import android.os.Handler;

public final class ClipboardClearTask implements Runnable {

    public static String emptyString()                 { return ""; }
    public static void   discard(String a, String b){}

    public final int             kind;
    public final BrowserActivity activity;
    public final Handler         handler;

    public ClipboardClearTask(BrowserActivity activity, Handler handler, int kind) {
        this.kind     = kind;
        this.activity = activity;
        this.handler  = handler;
        emptyString();
    }

    @Override
    public void run() {

        switch (kind) {
            case 0:  
                activity.clearClipboard();
                // Posting this same instance again is what makes the clearing repeat.
                handler.postDelayed(this, 2000);
                emptyString();
                return;
            default: 
                activity.clearClipboard();
                handler.postDelayed(this, 2000);
                emptyString();
                return;
        }
    }

}
