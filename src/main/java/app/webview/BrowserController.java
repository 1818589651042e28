/*
 * Sets up an Android WebView for browsing and drives its page-load progress bar. The constructor
 * registers a JsBridge as a JavaScript interface. It applies the stored text zoom and sets
 * JavaScript, storage, cache, user-agent and focus options. Last, it attaches a BrowserClient in
 * mode 0 and a BrowserChromeClient, both built with this controller. animateProgress animates
 * progressBar through a ValueAnimator whose listener also receives this controller, and it cancels
 * any animation still running. The public mutable fields (loadingView, customView,
 * customViewCallback, progressAnimator, pageState) are open to other code; this class itself only
 * starts pageState at 0.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import app.browser.BrowserActivity;
import app.browser.MainApplication;
import app.browser.StringDecoder;
import app.web.touch.TouchWebView;
import constants.Constants;
import config.AppConfig;
import app.util.AppUtils;

public final class BrowserController {
	public final BrowserActivity host;

	public final TouchWebView webView;

	public final ProgressBar progressBar;

	public final Activity activity;

	public final WebSettings settings;

	public View loadingView;

	public View customView;

	public WebChromeClient.CustomViewCallback customViewCallback;

	public ValueAnimator progressAnimator;

	public int pageState = 0;

	public BrowserController(BrowserActivity host, TouchWebView webView,
			ProgressBar progressBar, Activity activity) {

		// The clients are built before any field below is assigned, so a client constructor
		// reading this controller's fields would see null; they are attached to the view only at
		// the end.
		BrowserClient clientNormal = new BrowserClient(0, this);
		BrowserChromeClient clientWebChrome = new BrowserChromeClient(this);

		this.host = host;
		this.webView = webView;
		this.progressBar = progressBar;
		this.activity = activity;
		this.settings = webView.getSettings();

		JsBridge bridge = new JsBridge(this);
		emptyString();
		// Page scripts can call the bridge's @JavascriptInterface methods through the decoded
		// name.
		webView.addJavascriptInterface(bridge, StringDecoder.decode(""));

		int mode = Constants.mode;
		this.settings.setBlockNetworkImage(false);

		// load the stored text zoom, falling back to 100 when it is below 50
		Context appContext = MainApplication.appContext;
		// MainApplication.appContext must be set before a controller is created, otherwise
		// construction fails with IllegalStateException.
		if (appContext == null) {
			throw new IllegalStateException();
		}
		int defaultZoom = AppUtils.textZoom;
		SharedPreferences preferences = AppUtils.preferences;
		emptyString();
		// The SharedPreferences instance is created lazily and cached in AppUtils, so later
		// readers reuse the same object.
		if (preferences == null) {
			AppUtils.preferences = appContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
		}
		SharedPreferences zoomPreferences = AppUtils.preferences;
		emptyString();
		// The assignment sits inside the condition: the stored value, defaulting to the current
		// AppUtils.textZoom, becomes the new zoom and is then range-checked. For example, a stored
		// 30 is replaced by 100 and 100 is written back, while a stored 120 is kept.
		if ((AppUtils.textZoom = zoomPreferences.getInt("", defaultZoom)) < 50) {
			AppUtils.textZoom = 100;
			Context resetContext = MainApplication.appContext;
			if (resetContext == null) {
				throw new IllegalStateException();
			}
			int zoom = AppUtils.textZoom;
			if (AppUtils.preferences == null) {
				AppUtils.preferences = resetContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
			}
			// commit() writes synchronously, so the reset value is persisted before setTextZoom
			// applies it.
			AppUtils.preferences.edit().putInt("", zoom).commit();
		}
		this.settings.setTextZoom(AppUtils.textZoom);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

			webSettings.setAllowFileAccess(true);
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false); // not show zoom controls
			webSettings.setDisplayZoomControls(false);
		// A wide viewport together with overview mode lays the page out at its own viewport width
		// and then scales it to fit the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setLoadWithOverviewMode(true);
		String userAgent = AppConfig.userAgent;
		emptyString();
		ignore("", "");
		// An empty configured agent keeps the WebView's default user-agent string.
		if (!"".equals(userAgent)) {
			webSettings.setUserAgentString(AppConfig.userAgent);
		}

		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

		// cacheEnabled chooses between normal HTTP caching (LOAD_DEFAULT) and always fetching from
		// the network (LOAD_NO_CACHE).
		if (AppConfig.cacheEnabled) {
			webView.getContext();
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}

		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);

			webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
			Context applicationContext = webView.getContext().getApplicationContext();
			emptyString();
			ignore("", "");
				// getDir creates the private directory if it is missing; the returned path itself
				// is not kept.
				applicationContext.getDir(StringDecoder.decode(""), Context.MODE_MULTI_PROCESS).getPath();
			Context viewContext = webView.getContext();
			emptyString();
			webSettings.setDatabasePath(viewContext.getDir(StringDecoder.decode(""), Context.MODE_MULTI_PROCESS).getPath());

		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// Enabling the view and requesting focus several ways lets key and touch input reach the
		// page at once.
		webView.setEnabled(true);
		webView.requestFocus();
		webView.requestFocus(View.FOCUS_DOWN);
		webView.requestFocusFromTouch();

		// progress bar
		progressBar.setProgress(0);
		// Progress is measured in percent, 0 to 100, which matches targets such as 95 passed to
		// animateProgress.
		progressBar.setMax(100);
		progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
		progressBar.setPadding(-5, 0, -5, 0);
		progressBar.setSecondaryProgress(0);

		webView.setWebViewClient(clientNormal);
		webView.setWebChromeClient(clientWebChrome);
		emptyString();
	}

	/**
	 * Moves the bar from `from` to `to` over `duration` ms, slowing toward the end. Removing the
	 * update listeners before cancelling stops the old animator from pushing one more stale value.
	 * For example, (0, 95, 400) covers most of the 95 steps early in the 400 ms.
	 */
	public final void animateProgress(int from, int to, int duration) {
		if (progressAnimator != null && progressAnimator.isRunning()) {
			progressAnimator.removeAllUpdateListeners();
			progressAnimator.cancel();
		}
		progressAnimator = ValueAnimator.ofInt(from, to);
		// The listener receives each animated int together with this controller.
		progressAnimator.addUpdateListener(new ProgressAnimatorListener(0, this));
		progressAnimator.setDuration(duration);
		progressAnimator.setInterpolator(new DecelerateInterpolator());
		progressAnimator.start();
		emptyString();
	}

	public static void ignore(String a, String b) {}

	public static String emptyString() {
		return "";
	}
}
