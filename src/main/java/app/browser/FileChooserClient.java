/*
 * Bridges the web view's file-chooser hooks to FileChooserActivity: it stores the page's callback
 * on the activity and starts that activity's chooser.
 */
package app.browser;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public final class FileChooserClient
        extends WebChromeClient {
    public final FileChooserActivity activity;

    public static String emptyString() {
        return "";
    }

    public static void noOp(String a, String b) {
    }

    public FileChooserClient(FileChooserActivity activity) {
        this.activity = activity;
        emptyString();
    }

    public final boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, WebChromeClient.FileChooserParams chooserParams) {
        this.activity.filePathCallback = filePathCallback;
        FileChooserActivity.launchFileChooser(this.activity);
        // Returning true tells the web view that the request was taken and that the callback will
        // be invoked.
        return true;
    }

    public final void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
        // The older hook expects a single Uri, so the callback is wrapped to pass the first array
        // element, or null when nothing was chosen.
        this.activity.filePathCallback = (ValueCallback<Uri[]>) uris -> uploadMsg.onReceiveValue(uris != null ? uris[0] : null);
        FileChooserActivity.launchFileChooser(this.activity);
        emptyString();
    }
}
