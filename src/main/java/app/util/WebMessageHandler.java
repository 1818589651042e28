/*
 * Handler whose behaviour is fixed at construction by kind: 1 forwards dialog button messages, 2
 * sets up the browser activity's web view, and 0 closes a DialogActivity. The target field holds
 * what each mode acts on: a strong BrowserActivity, a WeakReference to a DialogActivity, or, for
 * kind 1, a WeakReference to a DialogInterface stored through the public field. For kind 2,
 * message 1 picks the X5 or system web view from AppConfig, configures it, optionally loads the
 * home page, syncs cookies and wires the matching pull-to-refresh layout back to this handler.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.utils.TbsLog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.lang.ref.WeakReference;

import app.browser.R;
import app.browser.BrowserActivity;
import app.browser.LongClickConsumer;
import app.browser.ClipboardClearTask;
import app.browser.StringDecoder;
import app.browser.SystemDownloadListener;
import app.browser.TencentDownloadListener;
import app.browser.WebViewRefreshHandler;
import app.web.browser.widget.BaseWebView;
import app.web.browser.ui.activity.DialogActivity;
import app.web.touch.GestureWebView;
import app.web.touch.TouchWebView;
import config.AppConfig;
import app.webview.BrowserWebViewClient;
import app.webview.BrowserClient;
import app.webview.BrowserController;
import app.webview.X5BrowserController;

public final class WebMessageHandler extends Handler {
    /**
     * Selects the branch of handleMessage; each constructor sets it, and it never changes
     * afterwards.
     */
    public final int kind;
    /**
     * Object the chosen mode acts on. Its expected type depends on kind, and handleMessage casts
     * it without checking, so a mismatch throws ClassCastException.
     */
    public Object target;

    /**
     * Kind 1 leaves target null; it has to be set to a WeakReference to the DialogInterface before
     * button messages arrive.
     */
    public WebMessageHandler() {
        this.kind = 1;
        emptyText();
    }

    /**
     * Kind 2 keeps a strong reference to the activity for as long as this handler lives, including
     * while messages are queued.
     */
    public WebMessageHandler(BrowserActivity activity) {
        this.kind = 2;
        this.target = activity;
        emptyText();
    }

    /**
     * Kind 0 holds the activity only weakly, so a queued message does not keep a finished
     * DialogActivity from being collected.
     */
    public WebMessageHandler(DialogActivity activity) {
        this.kind = 0;
        this.target = new WeakReference<>(activity);
        emptyText();
    }

    // Placeholder hook with no effect.
    public static void noOp(String s, String s1) {}

    // Placeholder hook with no effect; always returns an empty string.
    public static String emptyText() {
        return "";
    }

    @Override
    public final void handleMessage(Message msg) {
        // Cases match by label, not position: kind 2, or any value other than 0 and 1, goes to
        // default. The break that ends default keeps it from falling into case 0, whose
        // WeakReference cast would fail on a BrowserActivity target.
        switch (this.kind) {
            case 1:
                // Codes -3, -2 and -1 carry an OnClickListener in obj, which is called with the
                // dialog from target and the same code; code 1 carries the dialog itself, which is
                // dismissed. If the referenced dialog has been collected, the listener receives
                // null.
                if ((msg.what == DialogInterface.BUTTON_NEUTRAL) || (msg.what == DialogInterface.BUTTON_NEGATIVE) || (msg.what == DialogInterface.BUTTON_POSITIVE)) {
                    ((DialogInterface.OnClickListener) msg.obj).onClick((DialogInterface) ((WeakReference) this.target).get(), msg.what);
                } else if (msg.what == 1) {
                    ((DialogInterface) msg.obj).dismiss();
                }
                emptyText();
                break;
            default:
                // Message 0 is dropped without calling super; 1 runs the web view setup and then
                // super; any other code goes straight to super.
                if (msg.what != 0) {
                    if (msg.what == 1) {
                        emptyText();
                        noOp("", "");
                        // The directory names are decoded once here and passed to getDir in either
                        // branch; getDir creates the app-private directory if it does not exist.
                        String geolocationDir = StringDecoder.decode("");
                        emptyText();
                        String databaseDir = StringDecoder.decode("");
                        BrowserActivity activity = (BrowserActivity) this.target;
                        if (AppConfig.useX5Core) {
                            // With pull-to-refresh on, the web view nested in the refresh layout
                            // is used instead of the standalone one. The cast to GestureWebView
                            // requires that id to hold that type.
                            int webViewId = AppConfig.pullRefreshEnabled ? R.id.ptr_x5_web_view : R.id.x5_web_view;
                            activity.currentWebView = (ViewGroup) activity.findViewById(webViewId);
                            activity.x5WebView = (GestureWebView) activity.currentWebView;
                            activity.x5WebView.setDrawingCacheEnabled(true);
                            activity.currentWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                            // When long press is disallowed, the listener consumes long clicks,
                            // and a ClipboardClearTask runs 2000 ms later on a Handler bound to
                            // this thread's looper, which is also passed to the task.
                            if (!AppConfig.allowLongPress) {
                                activity.currentWebView.setOnLongClickListener(new LongClickConsumer(0));
                                Handler handler = new Handler();
                                handler.postDelayed(new ClipboardClearTask(activity, handler, 0), 2000L);
                            }
                            // initProgressBar runs before the controller is built; the controller
                            // receives activity.progressBar and activity.host as they are at that
                            // point.
                            activity.initProgressBar();
                            activity.x5WebView.setWebViewPage(activity);
                            activity.x5WebView.setDownloadListener(new TencentDownloadListener(activity));
                            new X5BrowserController(activity, activity.x5WebView, activity.progressBar, activity.host);
                            // Long-press handling is either the consumer above or the image
                            // listener here, never both, because the two conditions are opposites.
                            if (AppConfig.allowLongPress) activity.x5WebView.setOnLongClickListener(new WebImageLongClickListener(activity, activity.x5WebView));
                            WebSettings settings = activity.x5WebView.getSettings();
                            settings.setAllowFileAccess(true);
                            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                            settings.setSupportZoom(false);
                            settings.setBuiltInZoomControls(false);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setSupportMultipleWindows(false);
                            settings.setLoadWithOverviewMode(true);
                            settings.setAppCacheEnabled(true);
                            settings.setDatabaseEnabled(true);
                            settings.setDomStorageEnabled(true);
                            settings.setJavaScriptEnabled(true);
                            settings.setGeolocationEnabled(true);
                            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setLoadWithOverviewMode(true);
                            // Long.MAX_VALUE removes any cap on the application cache size. Cache,
                            // database and geolocation files each go to their own app-private
                            // directory from getDir.
                            settings.setAppCacheMaxSize(Long.MAX_VALUE);
                            emptyText();
                            noOp("", "");
                            settings.setAppCachePath(activity.getDir(StringDecoder.decode(""), Context.MODE_PRIVATE).getPath());
                            settings.setDatabasePath(activity.getDir(databaseDir, Context.MODE_PRIVATE).getPath());
                            settings.setGeolocationDatabasePath(activity.getDir(geolocationDir, Context.MODE_PRIVATE).getPath());
                            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                            // The client is set before loadHomePage, so the first navigation
                            // already goes through it.
                            activity.x5WebView.setWebViewClient(new BrowserWebViewClient(1, activity));
                            if (!AppConfig.skipInitialLoad) {
                                activity.loadHomePage();
                            }
                            // The elapsed time runs from startTime to the StringBuilder call and
                            // is logged through TbsLog under a decoded tag.
                            long startTime = System.currentTimeMillis();
                            emptyText();
                            noOp("", "");
                            String logPrefix = StringDecoder.decode("");
                            String logMessage = new StringBuilder(logPrefix).append(System.currentTimeMillis() - startTime).toString();
                            emptyText();
                            noOp("", "");
                            TbsLog.d(StringDecoder.decode(""), logMessage);
                            // createInstance must run before getInstance, which is only valid once
                            // an instance exists; enableX5Misc sits between the two in both
                            // branches.
                            CookieSyncManager.createInstance(activity);
                            activity.enableX5Misc();
                            CookieSyncManager.getInstance().sync();
                        } else {
                            // Same sequence for the system web view: layout id chosen by the
                            // pull-refresh flag, long-press handling, progress bar, download
                            // listener and controller, then settings. Here the client is set
                            // before the settings, no application cache path or size is
                            // configured, and password saving is turned off.
                            int webViewId = AppConfig.pullRefreshEnabled ? R.id.ptr_sys_web_view : R.id.sys_web_view;
                            activity.currentWebView = (ViewGroup) activity.findViewById(webViewId);
                            activity.sysWebView = (TouchWebView) activity.currentWebView;
                            activity.sysWebView.setDrawingCacheEnabled(true);
                            activity.sysWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                            if (!AppConfig.allowLongPress) {
                                activity.sysWebView.setOnLongClickListener(new LongClickConsumer(1));
                                Handler handler = new Handler();
                                handler.postDelayed(new ClipboardClearTask(activity, handler, 1), 2000L);
                            }
                            activity.initProgressBar();
                            activity.sysWebView.setWebViewPage(activity);
                            activity.sysWebView.setDownloadListener(new SystemDownloadListener(activity));
                            new BrowserController(activity, activity.sysWebView, activity.progressBar, activity.host);
                            if (AppConfig.allowLongPress) activity.sysWebView.setOnLongClickListener(new SystemWebImageLongClickListener(activity, activity.sysWebView));
                            activity.sysWebView.setWebViewClient(new BrowserClient(1, activity));
                            android.webkit.WebSettings settings = activity.sysWebView.getSettings();
                            settings.setAllowFileAccess(true);
                            settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                            settings.setSupportZoom(false);
                            settings.setBuiltInZoomControls(false);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setSupportMultipleWindows(false);
                            settings.setDomStorageEnabled(true);
                            settings.setJavaScriptEnabled(true);
                            settings.setGeolocationEnabled(true);
                            settings.setSavePassword(false);
                            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setLoadWithOverviewMode(true);
                            settings.setDatabasePath(activity.getDir(databaseDir, Context.MODE_PRIVATE).getPath());
                            settings.setGeolocationDatabasePath(activity.getDir(geolocationDir, Context.MODE_PRIVATE).getPath());
                            settings.setPluginState(android.webkit.WebSettings.PluginState.ON_DEMAND);
                            if (!AppConfig.skipInitialLoad) {
                                activity.loadHomePage();
                            }
                            CookieSyncManager.createInstance(activity);
                            activity.enableX5Misc();
                            CookieSyncManager.getInstance().sync();
                        }
                        // The refresh layout to wire is chosen by the web view's type, not by
                        // AppConfig.useX5Core. With pull-to-refresh on, the standalone view is
                        // hidden and the refresh layout shown, otherwise the reverse. Its refresh
                        // handler gets this handler and an index: 0 here, 1 below.
                        if ((activity.currentWebView instanceof BaseWebView)) {
                            PtrClassicFrameLayout refreshLayout = (PtrClassicFrameLayout) activity.findViewById(R.id.ptr_x5);
                            activity.findViewById(R.id.x5_web_view).setVisibility(AppConfig.pullRefreshEnabled ? View.GONE : View.VISIBLE);
                            refreshLayout.setVisibility(AppConfig.pullRefreshEnabled ? View.VISIBLE : View.GONE);
                            // Ties the layout's last-update time to this handler object.
                            refreshLayout.setLastUpdateTimeRelateObject(this);
                            refreshLayout.setPtrHandler(new WebViewRefreshHandler(this, refreshLayout, 0));
                        } else {
                            PtrClassicFrameLayout refreshLayout = (PtrClassicFrameLayout) activity.findViewById(R.id.ptr_system);
                            activity.findViewById(R.id.sys_web_view).setVisibility(AppConfig.pullRefreshEnabled ? View.GONE : View.VISIBLE);
                            refreshLayout.setVisibility(AppConfig.pullRefreshEnabled ? View.VISIBLE : View.GONE);
                            refreshLayout.setLastUpdateTimeRelateObject(this);
                            refreshLayout.setPtrHandler(new WebViewRefreshHandler(this, refreshLayout, 1));
                        }
                    }
                    super.handleMessage(msg);
                }
                emptyText();
                break;
            case 0:
                // get() returns null once the activity has been collected. Nothing happens then,
                // or when msg is null, and the toast text is decoded only after both checks pass.
                DialogActivity activity = (DialogActivity) ((WeakReference) this.target).get();
                if ((activity != null) && (msg != null)) {
                    emptyText();
                    noOp("", "");
                    String toastText = StringDecoder.decode("");
                    switch (msg.what) {
                        default:
                            break;
                        case 101:
                            // 101 shows the toast only when obj is null or an empty string, then
                            // finishes; obj must be a String or null, or the cast throws. 102
                            // always shows the toast. In both cases finish runs first, and the
                            // dialog is then dismissed if present. Other codes are ignored.
                            if (TextUtils.isEmpty((String) msg.obj)) {
                                Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show();
                            }
                            activity.finish();
                            if (activity.dialog != null) {
                                activity.dialog.dismiss();
                            }
                            break;
                        case 102:
                            Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show();
                            activity.finish();
                            if (activity.dialog != null) {
                                activity.dialog.dismiss();
                            }
                            break;
                    }
                }
                emptyText();
        }
    }

}
