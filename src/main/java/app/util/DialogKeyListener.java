/*
 * A dialog key listener that consumes the back key so the dialog stays open; every other key goes
 * on to normal handling.
 */
package app.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Keeps the back key from closing the dialog. */
public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final int kind;

    public DialogKeyListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true marks the event handled, for both the down and the up event of back.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
