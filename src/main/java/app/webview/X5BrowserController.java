/*
 * Prepares an X5 web view for the browser. The constructor turns on JavaScript, script-opened
 * windows and DOM storage, and applies the app's text zoom, user agent and cache choice. It then
 * resets the progress bar and installs web view and chrome clients that both receive this
 * controller. X5ChromeClient fills loadingView, customView and customViewCallback, and it reads
 * pageState and calls animateProgress to drive the bar.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.util.AppUtils;
import app.web.touch.GestureWebView;
import config.AppConfig;

/** The X5 twin of BrowserController: sets up the X5 web view, its clients and its progress bar. */
public final class X5BrowserController {
    public final BrowserActivity host;
    public final GestureWebView webView;
    public final ProgressBar progressBar;
    public final Activity activity;
    public final WebSettings settings;
    public View loadingView;
    public View customView;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;
    public ValueAnimator progressAnimator;
    public int pageState = 0;

    public X5BrowserController(BrowserActivity host, GestureWebView webView, ProgressBar progressBar, Activity activity) {
        this.host = host;
        this.webView = webView;
        this.progressBar = progressBar;
        this.activity = activity;
        this.settings = webView.getSettings();
        webView.addJavascriptInterface(new JsBridge(this), StringDecoder.decode(""));
        settings.setTextZoom(AppUtils.textZoom);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // An empty user agent setting leaves the web view's own default in place.
        if (!"".equals(AppConfig.userAgent)) {
            settings.setUserAgentString(AppConfig.userAgent);
        }
        // With caching turned off, every load bypasses the cache and goes to the network.
        settings.setCacheMode(AppConfig.cacheEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        // The clients are installed last, once settings and bar are ready; each holds this
        // controller so it can reach the shared fields.
        webView.setWebViewClient(new BrowserWebViewClient(0, this));
        webView.setWebChromeClient(new X5ChromeClient(this));
    }

    public final void animateProgress(int from, int to, int duration) {
        // A running animation is stopped and its listeners removed first, so two animations never
        // write to the bar at once.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofInt(from, to);
        // Kind 1 of ProgressAnimatorListener receives each animated value; for example, from 96 to
        // 100 over 100 ms.
        progressAnimator.addUpdateListener(new ProgressAnimatorListener(1, this));
        progressAnimator.setDuration(duration);
        // With a decelerating interpolator, most of the change happens early and the end eases in.
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }
}
