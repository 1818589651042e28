package app.webview;

import android.content.DialogInterface;

/** A dialog button that closes its dialog. */
public final class ClickAction implements DialogInterface.OnClickListener {
    public final int kind;

    public ClickAction(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
