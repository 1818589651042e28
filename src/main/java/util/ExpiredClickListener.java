/*
 * Click listener for the expired dialog that passes its stored activity, url and name to
 * AppUtils.showCopyDialog. It ignores which button was pressed and never closes the dialog itself.
 */
package util;

import android.content.DialogInterface;

import app.browser.BrowserActivity;
import app.util.AppUtils;

/** The expired dialog's button: opens the activation dialog. */
public final class ExpiredClickListener implements DialogInterface.OnClickListener {
    public final BrowserActivity activity;
    public final String url;
    public final String name;

    public ExpiredClickListener(BrowserActivity activity, String url, String name) {
        this.activity = activity;
        this.url = url;
        this.name = name;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.showCopyDialog(activity, url, name);
    }
}
