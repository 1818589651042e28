/*
 * Supplies the pull-to-refresh test and reload action for a PtrClassicFrameLayout, working on one
 * of BrowserActivity's two web views as chosen by mode. isAtTop allows a pull only when the view
 * cannot scroll further up. scheduleReload reloads the current page or loads homeUrl instead. It
 * then posts a RunnableDispatch on the frame layout one second later.
 */
package app.browser;

import android.view.View;

import app.refresh.RefreshHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import app.util.WebMessageHandler;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public final class WebViewRefreshHandler extends RefreshHandler {
    /**
     * 0 selects x5WebView and dispatch code 1; any other value selects sysWebView and dispatch
     * code 2.
     */
    public final int mode;

    /**
     * The target must be a BrowserActivity, because scheduleReload casts it on every call.
     */
    public final WebMessageHandler holder;
    public final PtrClassicFrameLayout layout;

    public static void noOp(String a, String b) {
    }

    public static String emptyString() {
        return "";
    }

    public WebViewRefreshHandler(WebMessageHandler holder, PtrClassicFrameLayout layout, int mode) {
        super(0);
        this.mode = mode;
        this.holder = holder;

        this.layout = layout;

        emptyString();
    }

    @Override
    public final boolean isAtTop(View inView) {
        boolean bl = false;
        boolean topCheck = false;

        switch (this.mode) {
            // canScrollVertically(-1) is false only at the top of the content, so a pull starts
            // only there; both branches apply the same test.
            case 0: topCheck = !inView.canScrollVertically(-1);
                bl = topCheck;
                break;
            default: topCheck = !inView.canScrollVertically(-1);
                bl = topCheck;
                break;
        }

        return bl;
    }

    @Override
    public final void scheduleReload(PtrFrameLayout sysTime) {
        WebMessageHandler holderRef;
        String bootClass;

        switch (this.mode) {
            case 0:
                holderRef = holder;
                BrowserActivity activityRef = (BrowserActivity)holderRef.target;
                // When no web view is current, nothing is reloaded, but the delayed dispatch below
                // is still posted.
                if (activityRef.currentWebView != null) {
                    bootClass = activityRef.x5WebView.getUrl();

                    emptyString();
                    // A URL ending with the decoded marker is replaced by a fresh load of homeUrl;
                    // any other page is reloaded in place.
                    if (bootClass.endsWith(StringDecoder.decode(""))) {
                        BrowserActivity o = (BrowserActivity)holderRef.target;
                        o.x5WebView.loadUrl(o.homeUrl);
                    } else {
                        ((BrowserActivity)holderRef.target).x5WebView.reload();
                    }
                }
                // The dispatch is posted after 1000 ms, one second after the reload begins,
                // whether or not a reload took place.
                sysTime.postDelayed(new RunnableDispatch(1, this), 1000L);
                emptyString();
                break;
            default:
                holderRef = holder;
                activityRef = (BrowserActivity)holderRef.target;
                if (activityRef.currentWebView != null) {
                    bootClass = activityRef.sysWebView.getUrl();

                    emptyString();
                    if (bootClass.endsWith(StringDecoder.decode(""))) {
                        BrowserActivity r = (BrowserActivity)holderRef.target;
                        r.sysWebView.loadUrl(r.homeUrl);
                    } else {
                        ((BrowserActivity)holderRef.target).sysWebView.reload();
                    }
                }
                sysTime.postDelayed(new RunnableDispatch(2, this), 1000L);
                emptyString();
                break;
        }
    }
}
