/*
 * Hands each download started in the com.tencent.smtt.sdk web view to a TaskRunnable tagged 10,
 * which AppUtils.getSharedCallback() executes.
 */
package app.browser;

import com.tencent.smtt.sdk.DownloadListener;

import app.runner.TaskRunnable;
import app.util.AppUtils;

public final class TencentDownloadListener
        implements DownloadListener {
    public final BrowserActivity page;

    public static void noOp(String a, String b) {
    }

    public static String emptyString() {
        return "";
    }

    public TencentDownloadListener(BrowserActivity page) {
        this.page = page;

        emptyString();
    }

    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only this listener, which exposes page, and the URL reach the task; the other download
        // details are ignored.
        AppUtils.getSharedCallback().execute(new TaskRunnable(this, 10, url));
        emptyString();
    }
}
