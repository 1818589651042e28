/*
 * Switches the address bar between editing and a title display as it gains and loses focus. It
 * does nothing while no web view is current. It reads from x5WebView when currentWebView is a
 * BaseWebView and from sysWebView otherwise. Gaining focus clears the bar, but only if a URL is
 * known. Losing focus shows the page title and hides the soft keyboard.
 */
package app.browser;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.web.browser.widget.BaseWebView;

public final class UrlFocusListener implements View.OnFocusChangeListener {

    public static String emptyString()                 { return ""; }
    public static void   discard(String a, String b){}

    public final BrowserActivity activity;

    public UrlFocusListener(BrowserActivity activity) {
        this.activity = activity;
        emptyString();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        BrowserActivity a = activity;
        if (a.currentWebView == null) {
            emptyString();
            return;
        }

        if (hasFocus) {
            String url = (a.currentWebView instanceof BaseWebView)
                    ? a.x5WebView.getUrl()
                    : a.sysWebView.getUrl();
            if (url == null) {
                emptyString();
                return;
            }
            a.addressBar.setText("");
            discard("", "");
        } else {
            String title = (a.currentWebView instanceof BaseWebView)
                    ? a.x5WebView.getTitle()
                    : a.sysWebView.getTitle();
            // Titles longer than 14 characters keep only their first 14, so a 20-character title
            // shows characters 0 to 13. A null title is set unchanged.
            if (title != null && title.length() > 14) {
                a.addressBar.setText(String.valueOf(title.subSequence(0, 14)) + "");
            } else {
                a.addressBar.setText(title);
            }
            discard("", "");
            ((InputMethodManager)
                    a.getSystemService(StringDecoder.decode("")))
                    .hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        emptyString();
    }

}
