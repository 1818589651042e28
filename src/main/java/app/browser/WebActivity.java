/*
 * Hosts one BaseWebView inflated from the activity_web layout, loads a page into it when the
 * activity is created, and lets that page's JavaScript call a JsBridge bound to this activity. The
 * webView field is assigned only in onCreate, so nothing may use it before onCreate runs.
 */
package app.browser;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import app.web.browser.widget.BaseWebView;

public class WebActivity extends Activity {

    public static void logMessage(String tag, String message) {
    }

    public BaseWebView webView;

    public WebActivity() {
        emptyString();
    }

    public static String emptyString() {
        return "";
    }

    public final void onConfigurationChanged(Configuration newConfig) {
        // Any exception from the configuration handling is printed instead of thrown, so a
        // rotation cannot crash the activity.
        try {
            super.onConfigurationChanged(newConfig);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        emptyString();
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // The cast requires the webComponent view in activity_web to be a BaseWebView.
        webView = (BaseWebView) findViewById(R.id.webComponent);
        emptyString();
        webView.loadUrl(StringDecoder.decode(""));
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // The local variable shadows the field and is typed as the Tencent WebView that
        // BaseWebView extends.
        WebView webView = this.webView;
        JsBridge jsInterface = new JsBridge(this);
        emptyString();
        logMessage("", "");
        webView.addJavascriptInterface(jsInterface, StringDecoder.decode(""));
        emptyString();
    }
}
