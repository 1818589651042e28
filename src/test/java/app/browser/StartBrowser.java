/*
 * Launches BrowserActivity with a VIEW intent, taking the address from the url system property
 * when one is given. It runs the main looper for one second and prints the current web view's
 * class, the URL that view was asked to load, the address bar text and each dialog still showing.
 * Nothing is asserted, so the test passes whatever the screen holds and serves only as a printed
 * report.
 */
package app.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.web.browser.widget.BaseWebView;

/**
 * Starts the app under Robolectric, as Android would, and prints what its screen holds:
 * mvn -q test -Dtest=StartBrowser [-Durl=http://...]
 */
@RunWith(RobolectricTestRunner.class)
public class StartBrowser {
    @Test
    public void start() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // When the property is absent or empty, the intent carries no data.
        String url = System.getProperty("url");
        if (url != null && !url.isEmpty()) {
            intent.setData(Uri.parse(url));
        }
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        // Runs queued and delayed main-thread tasks due within one second of virtual time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A BaseWebView means the X5 core, whose Android WebView comes from x5WebView.getView().
        boolean x5 = activity.currentWebView instanceof BaseWebView;
        WebView view = x5 ? (WebView) activity.x5WebView.getView() : activity.sysWebView;
        System.out.println("web view:      " + (activity.currentWebView == null ? "none" : activity.currentWebView.getClass().getName()));
        System.out.println("asked to load: " + (view == null ? "nothing" : shadowOf(view).getLastLoadedUrl()));
        System.out.println("address bar:   " + activity.addressBar.getText());
        // Shown dialogs can include ones already dismissed, so those no longer showing are
        // skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) {
                continue;
            }
            // MessageDialog fields are read directly, AlertDialog text comes through its shadow,
            // and any other dialog gives only its title.
            if (dialog instanceof MessageDialog) {
                MessageDialog message = (MessageDialog) dialog;
                System.out.println("dialog:        " + message.titleText + " / " + message.messageHtml);
            } else if (dialog instanceof AlertDialog) {
                ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
                System.out.println("dialog:        " + shadow.getTitle() + " / " + shadow.getMessage());
            } else {
                System.out.println("dialog:        " + shadowOf(dialog).getTitle());
            }
        }
    }
}
