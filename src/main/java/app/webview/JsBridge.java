/*
 * Exposes methods to page JavaScript, holding either controller type and its activity. down posts
 * a FileDownloadTask to the UI thread. getSource changes MainApplication.enabled only for exactly
 * "true" or "false".
 */
package app.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.browser.BrowserActivity;
import app.browser.MainApplication;

public final class JsBridge {
	public final Object host;
	public final Activity activity;

	public JsBridge(BrowserController controller) {
		this.host = controller;
		this.activity = controller.activity;
		emptyString();
	}

	public JsBridge(X5BrowserController controller) {
		this.host = controller;
		this.activity = controller.activity;
		emptyString();
	}

	@JavascriptInterface
	public void down(String url, String name) {
		// The activity must be a BrowserActivity. Bridge methods run off the UI thread, so the
		// task is posted with runOnUiThread.
		Activity activity = this.activity;
		((BrowserActivity) activity).runOnUiThread(new FileDownloadTask(activity, name, url, 0));
		emptyString();
	}

	@JavascriptInterface
	public void getSource(String data) {
		emptyString();
		ignore("true", "true");
		String trueLiteral = "true";
		// The comparison is case-sensitive, so "TRUE", other text or null leave the flag
		// unchanged.
		if (trueLiteral.equals(data)) {
			MainApplication.enabled = trueLiteral.equals(data);
		} else {
			emptyString();
			String falseLiteral = "false";
			if (falseLiteral.equals(data)) {
				MainApplication.enabled = trueLiteral.equals(data);
			}
		}
		emptyString();
	}

	@JavascriptInterface
	public void openImage(String i) {
		this.host.getClass();
		emptyString();
	}

	public static void ignore(String a, String b) {}

	public static String emptyString() {
		return "";
	}
}
