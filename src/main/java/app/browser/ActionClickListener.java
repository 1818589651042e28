/*
 * Dispatches clicks on BrowserActivity's controls by the mode fixed at construction. Back and
 * forward act on whichever web view is current: the X5 one when currentWebView is a BaseWebView,
 * else the system one. These two actions then leave the switch to refresh the navigation buttons.
 * Every other mode acts and returns at once.
 */
package app.browser;

import android.view.View;

import app.web.browser.widget.BaseWebView;

/** Clicks of the main screen's buttons, the download bar, the gesture popup and the overlay. */
public final class ActionClickListener implements View.OnClickListener {
    public final BrowserActivity activity;
    public final int mode;

    public ActionClickListener(BrowserActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        BrowserActivity a = activity;
        // Worked out once per click, so each branch below drives the same web core.
        boolean x5 = a.currentWebView instanceof BaseWebView;
        switch (mode) {
            case 2:
                a.bottomBar.setVisibility(View.GONE);
                return;
            case 3:
                if (a.downloadTask != null) {
                    a.downloadTask.cancel();
                }
                a.leftButton.setEnabled(true);
                a.centerButton.setEnabled(false);
                return;
            case 4:
            // Modes 4 and 11 both go back, and 5 and 6 both go forward; within each pair, the two
            // modes differ only in whether the gesture popup is closed afterwards.
            case 11:
                if (x5 ? a.x5WebView.canGoBack() : a.sysWebView.canGoBack()) {
                    if (x5) a.x5WebView.goBack(); else a.sysWebView.goBack();
                }
                break;
            case 5:
            case 6:
                if (x5 ? a.x5WebView.canGoForward() : a.sysWebView.canGoForward()) {
                    if (x5) a.x5WebView.goForward(); else a.sysWebView.goForward();
                }
                break;
            case 7:
                if (x5) a.x5WebView.reload(); else a.sysWebView.reload();
                return;
            case 8:
                a.loadUrl(a.addressBar.getText().toString());
                return;
            case 9:
                a.gesturePopup.showAsDropDown(a.menuButton);
                return;
            case 10:
                a.addressBar.setText("");
                return;
            // Any mode without its own case, 0 and 1 among them, hides the new-window container
            // and loads the home page.
            default:
                a.newWindowContainer.setVisibility(View.GONE);
                a.loadHomePage();
                return;
        }
        // Only back and forward reach this point; of these, modes 5 and 11 also close the gesture
        // popup.
        if (mode == 5 || mode == 11) {
            a.gesturePopup.dismiss();
        }
        // Runs even when there was no history to move through, so the button states still match
        // the current page.
        a.updateNavButtons();
    }
}
