/*
 * Hosts a BaseWebView whose FileChooserClient forwards the page's file-upload requests here. The
 * client stores the page's ValueCallback in filePathCallback and calls launchFileChooser, which
 * opens a system chooser with request code 0. onActivityResult then answers that callback once and
 * clears it.
 */
package app.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.smtt.sdk.ValueCallback;

import app.web.browser.widget.BaseWebView;

public class FileChooserActivity extends Activity {
    public static String emptyString() {
        return "";
    }

    public static void noOp(String a, String b) {
    }

    public static void launchFileChooser(FileChooserActivity activity) {
        emptyString();
        noOp("", "");
        String action = StringDecoder.decode("");

        Intent intent = new Intent(action);
        emptyString();

        String category = StringDecoder.decode("");
        intent.addCategory(category);

        emptyString();
        intent.setType("");

        emptyString();
        noOp("", "");
        String chooserTitle = StringDecoder.decode("");
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        // Request code 0 is the only code onActivityResult handles, so the two values must stay
        // equal.
        activity.startActivityForResult(chooser, 0);
        emptyString();
    }

    public BaseWebView webView;
    /**
     * FileChooserClient sets this before each chooser launch, and it is reset to null once the
     * request is answered; null means no request is pending.
     */
    public ValueCallback filePathCallback;

    public FileChooserActivity() {
        emptyString();
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {
            if (this.filePathCallback != null) {
                Uri fileUri = null;
                // A cancelled chooser or a missing intent still calls the callback, with a null
                // array, so the page's request is answered either way.
                if (data != null && resultCode == RESULT_OK) {
                    fileUri = data.getData();
                }
                ValueCallback<Uri[]> callback = this.filePathCallback;
                Uri[] uriArray = fileUri != null ? new Uri[]{fileUri} : null;
                callback.onReceiveValue(uriArray);
                // Clearing the callback stops a later result with code 0 from answering the same
                // request twice.
                this.filePathCallback = null;
            }
        }
        emptyString();
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_web);

        int webViewId = R.id.webComponent;
        this.webView = (BaseWebView)this.findViewById(webViewId);

        // The client writes into this activity's filePathCallback, so it must be installed before
        // the page can ask for a file.
        FileChooserClient chooserClient = new FileChooserClient(this);
        this.webView.setWebChromeClient(chooserClient);

        BaseWebView webView = this.webView;

        emptyString();
        noOp("", "");

        String htmlName = StringDecoder.decode("");
        webView.loadUrl(htmlName);
        emptyString();
    }

    public final void onDestroy() {
        if (this.webView != null) {
            // The null check covers an onCreate that failed before the view was found.
            this.webView.destroy();
        }
        super.onDestroy();
        emptyString();
    }
}
