package app.browser;

import android.content.DialogInterface;

/**
 * Cancels the pending file chooser through
 * {@link BrowserActivity#cancelFileChooser()} when the dialog is cancelled.
 */
public final class CancelListener implements DialogInterface.OnCancelListener {

    public static String emptyString()                 { return ""; }
    public static void   discard(String a, String b){}

    public final BrowserActivity activity;

    public CancelListener(BrowserActivity activity) {
        this.activity = activity;
        emptyString();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.cancelFileChooser();
        emptyString();
    }

}
