/*
 * Dismisses the notice dialog on any click; the stored cancelable flag is not read by the click.
 */
package util;

import android.content.DialogInterface;

/** The notice dialog's Cancel button: closes the notice. */
public final class NoticeCancelListener implements DialogInterface.OnClickListener {
    public final boolean cancelable;

    public NoticeCancelListener(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
