/*
 * A dialog button listener that settles a page's JS dialog on either web core. The two
 * constructors store the result untyped, and onClick finds its type again with instanceof.
 */
package app.webview;

import android.content.DialogInterface;

/** Answers a page's JS dialog: kinds 1 and 3 confirm, 0 and 2 cancel. */
public final class JsResultListener implements DialogInterface.OnClickListener {
    public final Object result;
    public final int kind;

    public JsResultListener(android.webkit.JsResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    public JsResultListener(com.tencent.smtt.export.external.interfaces.JsResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any kind other than 1 or 3 cancels, not only 0 and 2.
        boolean confirm = kind == 1 || kind == 3;
        if (result instanceof android.webkit.JsResult) {
            android.webkit.JsResult r = (android.webkit.JsResult) result;
            if (confirm) r.confirm(); else r.cancel();
        } else {
            com.tencent.smtt.export.external.interfaces.JsResult r = (com.tencent.smtt.export.external.interfaces.JsResult) result;
            if (confirm) r.confirm(); else r.cancel();
        }
    }
}
