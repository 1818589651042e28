/*
 * Routes a click on one of the two MessageDialog buttons to that dialog's matching listener and
 * then dismisses the dialog. MessageDialog.onCreate creates one instance per button, passing 0 for
 * the right button and 1 for the left.
 */
package app.browser;

import android.view.View;

public final class DialogButtonListener implements View.OnClickListener {
    public final int which;
    public final MessageDialog dialog;

    public static String emptyString() {
        return "";
    }

    public static void noOp(String a, String b) {
    }

    public DialogButtonListener(MessageDialog dialog, int which) {
        this.which = which;
        this.dialog = dialog;

        emptyString();
    }

    public final void onClick(View view) {
        MessageDialog dialog = null;

        // Any value other than 0 falls to the left listener. A null listener still lets the
        // dismiss happen, and exceptions from the listener or from dismissal are swallowed.
        switch(which) {
            case 0:
                dialog = this.dialog;
                try {
                    if (dialog.rightListener != null) {
                        dialog.rightListener.onClick(dialog, 0);
                    }
                    dialog.dismiss();
                } catch (Exception e) {}
                emptyString();
                break;
            default:
                dialog = this.dialog;
                try {
                    if (dialog.leftListener != null) {
                        dialog.leftListener.onClick(dialog, 0);
                    }
                    dialog.dismiss();
                } catch (Exception e) {}
                emptyString();
                break;
        }
    }
}
