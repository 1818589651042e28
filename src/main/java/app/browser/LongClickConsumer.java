/*
 * Consumes every long click: both branches return true, so the kind value never changes the
 * outcome and the view's default long-press handling does not run.
 */
package app.browser;

import android.view.View;

public final class LongClickConsumer implements View.OnLongClickListener {

    public static String emptyString()                 { return ""; }
    public static void   discard(String a, String b){}

    public final int kind;

    public LongClickConsumer(int kind) {
        this.kind = kind;
        emptyString();
    }

    @Override
    public boolean onLongClick(View v) {
        switch (kind) {
            case 0:  return true;   
            default: return true;   
        }
    }

}
