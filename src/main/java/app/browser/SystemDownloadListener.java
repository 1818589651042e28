/*
 * Hands each download started in the platform WebView to a TaskRunnable tagged 11, which
 * AppUtils.getSharedCallback() executes.
 */
package app.browser;

import android.webkit.DownloadListener;

import app.runner.TaskRunnable;
import app.util.AppUtils;

public final class SystemDownloadListener
        implements DownloadListener {
    public final BrowserActivity page;

    public static void noOp(String a, String b) {
    }

    public static String emptyString() {
        return "";
    }

    public SystemDownloadListener(BrowserActivity page) {
        this.page = page;

        emptyString();
    }

    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only this listener, which exposes page, and the URL reach the task; the other download
        // details are ignored.
        AppUtils.getSharedCallback().execute(new TaskRunnable(this, 11, url));
        emptyString();
    }
}
