/*
 * Handles Tencent X5 WebView navigation with two behaviours selected by mode, and owner must match
 * that mode or the casts throw ClassCastException. In mode 0, owner is an X5BrowserController:
 * page start and finish update its host address, progress bar and view visibility, and URL routing
 * either loads the page in the view, hands it to another app, or blocks it. In any other mode,
 * owner is a BrowserActivity: after a page loads, it samples a status-bar colour, schedules a UI
 * message, refreshes navigation buttons and runs several scripts, and URL routing goes by scheme
 * and an allowed-host list. The request-based override in mode 0 delegates to the string overload.
 */
package app.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import config.AppConfig;
import app.util.AppUtils;

public final class BrowserWebViewClient extends WebViewClient {
	public final int mode;

	public final Object owner;

	public BrowserWebViewClient(int mode, Object owner) {
		super();
		this.mode = mode;
		this.owner = owner;
		BrowserWebViewClient.emptyString();
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		switch (this.mode) {
		case 0:
			BrowserWebViewClient.emptyString();
			return null;
		}
		WebResourceResponse response = super.shouldInterceptRequest(view, url);
		BrowserWebViewClient.emptyString();
		return response;
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		switch (mode) {
		case 0:
			handler.cancel();
			emptyString();
			return;
		}
		handler.cancel();
		emptyString();
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		switch (mode) {
		case 0: {
			X5BrowserController controller = ((X5BrowserController) owner);
			controller.progressBar.setVisibility(View.GONE);
			controller.webView.setVisibility(View.VISIBLE);
			BrowserActivity activity = controller.host;
			if (activity != null) {
				activity.setAddressAndLoad(view.getTitle());
			}
			super.onPageFinished(view, url);
			emptyString();
			return;
		}
		}
		super.onPageFinished(view, url);
		String eTag = AppConfig.themeColor;
		String checkTag = emptyString();
		String extraPart = "";
		BrowserActivity activity = (BrowserActivity) owner;
		// The colour is sampled only when AppConfig.themeColor is the empty string.
		if (checkTag.equals(eTag)) {
			// take the page colour at the top edge for the status bar
			Bitmap bitmap = view.getDrawingCache();
			if (bitmap != null) {
				int pixel = bitmap.getPixel(100, 3);
				AppUtils.applyStatusBarStyle(activity, pixel);
			}
		}
		// Message 0 reaches uiHandler 5 seconds after each page finishes.
		activity.uiHandler.sendEmptyMessageDelayed(0, 5000L);
		// Build.VERSION.SDK is the API level as a string; navigation buttons update only on API 16
		// (JELLY_BEAN) or later.
		int sdkLevel = Integer.parseInt(Build.VERSION.SDK);
		if (sdkLevel >= Build.VERSION_CODES.JELLY_BEAN) {
			activity.updateNavButtons();
		}
		// A non-empty custom script is run on every finished page, and its result is ignored
		// because the callback is null.
		if (!"".equals(AppConfig.customScript)) {
			activity.x5WebView.evaluateJavascript(AppConfig.customScript, null);
		}
		if (!AppConfig.injectDisabled) {
			WebView scriptView = activity.x5WebView;
			emptyString();
			ignore("", "");
			scriptView.evaluateJavascript(StringDecoder.decode(""), null);
		}
		WebView pageView = activity.x5WebView;
		emptyString();
		String value = StringDecoder.decode("");
		// One script is assembled from a decoded base, an optional decoded extra when appendExtra
		// is set, and a decoded suffix, then evaluated once.
		StringBuilder sb = new StringBuilder(value);
		if (AppConfig.appendExtra) {
			emptyString();
			ignore("", "");
			extraPart = StringDecoder.decode("");
		}
		sb.append(extraPart);
		emptyString();
		ignore("", "");
		pageView.evaluateJavascript(sb.append(StringDecoder.decode("")).toString(), null);
		emptyString();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		switch (mode) {
		case 0: {
			Uri url = request.getUrl();
			String urlString = url.toString();
			boolean ret = shouldOverrideUrlLoading(view, urlString);
			return ret;
		}
		}
		boolean ret = super.shouldOverrideUrlLoading(view, request);
		return ret;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		switch (mode) {
		case 0: {
			X5BrowserController adapter = ((X5BrowserController) owner);
			BrowserActivity activity = adapter.host;

			if (activity != null) {
				activity.setAddressAndLoad(url);
			}
			emptyString();
			return;
		}
		}
		super.onPageStarted(view, url, favicon);
		emptyString();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		switch (mode) {
		case 0: {
			X5BrowserController controller = (X5BrowserController) owner;
			// web addresses and failures fall through to loading the page in the view
			loadPage: {
				Uri uri;
				boolean firstMatch;
				try {
					emptyString();
					ignore("", "");
					if (url.startsWith(StringDecoder.decode(""))) {
						break loadPage;
					}
					emptyString();
					ignore("", "");
					if (url.startsWith(StringDecoder.decode(""))) {
						break loadPage;
					}
					emptyString();
					ignore("ftp", "ftp");
					if (url.startsWith("ftp")) {
						break loadPage;
					}
					// A URL whose parsed scheme is empty stays in the view.
					uri = Uri.parse(url);
					if (TextUtils.isEmpty(uri.getScheme())) {
						break loadPage;
					}
					emptyString();
					ignore("", "");
					firstMatch = url.startsWith(StringDecoder.decode(""));
				} catch (Exception localException) {
					break loadPage;
				}
				emptyString();
				ignore("", "");
				String lastPrefix = StringDecoder.decode("");
				try {
					if (!firstMatch) {
						emptyString();
						if (!url.startsWith(StringDecoder.decode(""))) {
							emptyString();
							if (!url.startsWith("")) {
								emptyString();
								ignore("", "");
								if (!url.startsWith(StringDecoder.decode(""))) {
									emptyString();
									if (!url.startsWith(StringDecoder.decode(""))) {
										emptyString();
										if (!url.startsWith(StringDecoder.decode(""))) {
											emptyString();
											ignore("", "");
											if (!url.startsWith(StringDecoder.decode(""))) {
												emptyString();
												if (!url.startsWith(StringDecoder.decode(""))
														&& !url.startsWith(lastPrefix)) {
													emptyString();
													ignore("", "");
													if (!url.startsWith(StringDecoder.decode(""))) {
														return true;
													}
												}
											}
										}
									}
								}
							}
						}
					}
					url.startsWith(lastPrefix);
					emptyString();
					ignore("", "");
					// uri is always assigned here, because this point is reached only after the
					// first try block completes.
					Intent localIntent = new Intent(StringDecoder.decode(""), uri);
					controller.activity.startActivity(localIntent);
					return true;
				} catch (Exception localException) {
				}
			}
			// Each in-view load resets pageState and restarts the bar at 0, animating it to 95
			// over 400 ms; onPageFinished hides it.
			controller.pageState = 0;
			ProgressBar bar = controller.progressBar;
			bar.setProgress(0);
			bar.setVisibility(View.VISIBLE);
			controller.animateProgress(0, 95, 400);
			return false;
		}
		}
		String lowerUrl1 = url.toLowerCase();
		BrowserActivity activity = (BrowserActivity) owner;
		boolean supported = BrowserActivity.isAppScheme(activity, lowerUrl1);
		if (supported) {
			String urlSet = AppConfig.allowedHosts;
			emptyString();
			if (!urlSet.equals("")) {
				String strSet = AppConfig.allowedHosts;
				emptyString();
				ignore("", "");
				String[] lines = strSet.split("");
				for (String line : lines) {
					String lowerUrl2 = url.toLowerCase();
					String loweredLine = line.toLowerCase();
					boolean resultFlag = lowerUrl2.contains(loweredLine);
					if (resultFlag) {
						return false;
					}
				}
				BrowserActivity.openInOtherBrowser(activity.host, url);
				return true;
			}
			return false;
		}
		BrowserActivity.openIntentUri(activity, url);
		return true;
	}

	public static void ignore(String a, String b) {}

	public static String emptyString() {
		return "";
	}
}
