/*
 * A chrome client for the X5 web view, working on an X5BrowserController's shared fields. It
 * caches the video loading view and swaps the web view for a fullscreen custom view and back. It
 * answers JS alert and confirm through a MessageDialog, prompts for geolocation, drives the
 * progress bar and forwards titles. File choosers and permission requests are handed to the
 * activity. onShowCustomView fills customView and customViewCallback, and onHideCustomView reads
 * and clears them.
 */
package app.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;

import app.browser.R;
import app.browser.BrowserActivity;
import app.browser.MainApplication;
import app.browser.MessageDialog;
import app.browser.TimedDismissTimer;
import app.runner.TaskRunnable;
import config.AppConfig;
import util.MessageEvent;

/** The X5 twin of BrowserChromeClient: progress, title, JS dialogs, fullscreen video, uploads and permissions. */
public final class X5ChromeClient extends WebChromeClient {
    public final X5BrowserController host;

    public X5ChromeClient(X5BrowserController host) {
        this.host = host;
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Inflated once and cached on the controller, so later video loads reuse the same view.
        if (host.loadingView == null) {
            host.loadingView = LayoutInflater.from(host.activity).inflate(R.layout.video_loading, null);
        }
        return host.loadingView;
    }

    @Override
    public void onHideCustomView() {
        // There is nothing to undo when appendExtra stopped show from attaching a view, or when no
        // view is up.
        if (AppConfig.appendExtra || host.customView == null) {
            return;
        }
        Activity activity = host.activity;
        // Any orientation setting other than the exact string "false" requests portrait; "false"
        // requests landscape.
        activity.setRequestedOrientation(!AppConfig.orientation.equals("false") ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        host.customView.setVisibility(View.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(host.customView);
        // Cleared so that the next onShowCustomView attaches its view instead of refusing it.
        host.customView = null;
        host.customViewCallback.onCustomViewHidden();
        host.webView.setVisibility(View.VISIBLE);
        // Fullscreen returns to whatever AppConfig.defaultOrientation says, not simply off.
        if (activity instanceof BrowserActivity) {
            ((BrowserActivity) activity).setFullscreen(AppConfig.defaultOrientation);
        }
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        EventBus.getDefault().post(new MessageEvent(332341));
        // Only the exact string "true" sets enabled; while it is set, OverlayClickListener acts
        // only for listeners built with force.
        MainApplication.enabled = "true".equals(AppConfig.orientation);
        MainApplication.initialized = true;
        Activity activity = host.activity;
        if (activity instanceof BrowserActivity) {
            ((BrowserActivity) activity).setFullscreen(true);
        }
        // When appendExtra is set, the view is refused at once, yet fullscreen stays on and the
        // menu step below still runs.
        if (AppConfig.appendExtra) {
            callback.onCustomViewHidden();
        } else {
            host.webView.setVisibility(View.GONE);
            // A second show while a view is already up is refused; the web view has already been
            // hidden by the line above.
            if (host.customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // A view can have only one parent, so it is detached before being added to the decor
            // view.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Stored together with its callback so that onHideCustomView can remove the view and
            // report it hidden.
            host.customView = view;
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            host.customViewCallback = callback;
        }
        // When showMenu is set, the activity must be a BrowserActivity because the cast is
        // unchecked. The popup shows under popup_anchor and closes after TimedDismissTimer's 3
        // seconds.
        if (AppConfig.showMenu) {
            BrowserActivity browserActivity = (BrowserActivity) activity;
            PopupWindow popup = browserActivity.gesturePopup;
            popup.showAsDropDown(browserActivity.findViewById(R.id.popup_anchor));
            new TimedDismissTimer(popup).start();
        }
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        // Kinds 1 and 0 make the left button confirm and the right one cancel; onJsConfirm uses
        // kinds 3 and 2 to the same effect.
        showJsDialog(R.string.dialog_title_alert, message, new JsResultListener(result, 1), new JsResultListener(result, 0));
        // Returning true means this client shows the dialog, so the result waits for one of the
        // two listeners.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
        showJsDialog(R.string.dialog_title_confirm, message, new JsResultListener(result, 3), new JsResultListener(result, 2));
        return true;
    }

    /**
     * Shared by alert and confirm: the left button is always OK and the right always Cancel, and
     * the page's message goes into messageHtml.
     */
    private void showJsDialog(int title, String message, JsResultListener ok, JsResultListener cancel) {
        Activity activity = host.activity;
        MessageDialog dialog = new MessageDialog(activity);
        dialog.titleText = activity.getString(title);
        dialog.messageHtml = message;
        dialog.leftText = activity.getString(R.string.ok);
        dialog.leftListener = ok;
        dialog.rightText = activity.getString(R.string.cancel);
        dialog.rightListener = cancel;
        dialog.show();
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // The request is answered on the UI thread through TaskRunnable kind 2, with the request
        // as its payload; this method returns before the user decides.
        host.activity.runOnUiThread(new TaskRunnable(this, 2, request));
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        Activity activity = host.activity;
        // Shows the requesting origin as the message. OK hands the origin and callback to
        // DialogClickHandler kind 0. Cancel goes through ClickAction kind 1, which only dismisses
        // the dialog, so the callback is not invoked.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.dialog_title_alert))
                .setMessage(origin)
                .setPositiveButton(activity.getString(R.string.ok), new DialogClickHandler(origin, 0, callback))
                .setNegativeButton(activity.getString(R.string.cancel), new ClickAction(1))
                .show();
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        // Once pageState is 95 or more and progress reaches 40, the bar animates from pageState to
        // 100 over 100 ms; for example, pageState 97 animates 97 to 100.
        if (host.pageState >= 95 && progress >= 40) {
            host.animateProgress(host.pageState, 100, 100);
        }
        // The bar is hidden as soon as progress reaches 40.
        if (progress >= 40 && host.progressBar.getVisibility() == View.VISIBLE) {
            host.progressBar.setVisibility(View.GONE);
        }
        // At 60 percent the web view is made visible if it was hidden.
        if (progress >= 60 && host.webView.getVisibility() != View.VISIBLE) {
            host.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, progress);
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        // host.host may be null, and then the title is not passed on.
        if (host.host != null) {
            host.host.setAddressAndLoad(title);
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        BrowserActivity activity = (BrowserActivity) host.activity;
        // This single-file callback is kept in uploadMessage, a field apart from the
        // uploadMessages used by onShowFileChooser, so the activity answers whichever one is set.
        activity.uploadMessage = callback;
        activity.showMenuDialog();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        BrowserActivity activity = (BrowserActivity) host.activity;
        activity.uploadMessages = callback;
        activity.showMenuDialog();
        // Returning true tells the web view that the request has been taken and that it should
        // wait for the stored callback.
        return true;
    }
}
