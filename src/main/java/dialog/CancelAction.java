package dialog;

import android.app.Activity;
import android.content.DialogInterface;

/** A dialog's cancel button: 2 closes the activity it holds, others close the dialog. */
public final class CancelAction implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public CancelAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (kind == 2) {
            ((Activity) target).finish();
        }
    }
}
