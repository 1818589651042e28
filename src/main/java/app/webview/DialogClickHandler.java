/*
 * Serves as one dialog click listener whose action depends on kind, with arg and target meaning
 * different things for each kind. Kind 0 grants geolocation to the origin in arg. Kind 1 downloads
 * the URL in arg through the DownloadClickListener's activity. Kind 2 opens arg as a URI in
 * another app. Any other kind saves the image behind a WebView hit-test result.
 */
package app.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.browser.DownloadClickListener;
import app.util.ImageSaveTask;
import app.util.SystemWebImageLongClickListener;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
	public final int kind;

	public final Object arg;

	public final Object target;

	/**
	 * Takes arg first and target last; the other constructor swaps that order and requires arg to
	 * be a String.
	 */
	public DialogClickHandler(Object first, int type, Object handler) {
		this.kind = type;
		this.arg = first;
		this.target = handler;
		DialogClickHandler.emptyString();
	}

	public DialogClickHandler(Object target, String action, int kind) {
		this.kind = kind;
		this.target = target;
		this.arg = action;
		DialogClickHandler.emptyString();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (this.kind) {
		case 0: {
			String url = (String) this.arg;
			GeolocationPermissionsCallback callback = (GeolocationPermissionsCallback) target;
			// Allows access and asks for the grant to be retained, so the origin is not asked
			// again.
			callback.invoke(url, true, true);
			DialogClickHandler.emptyString();
			return;
		}
		case 1: {
			DownloadClickListener hostItem = (DownloadClickListener) target;
			BrowserActivity host = hostItem.activity;
			host.downloadUrl(host, (String) this.arg);
			DialogClickHandler.emptyString();
			return;
		}
		case 2: {
			Uri uri = Uri.parse((String) this.arg);
			DialogClickHandler.emptyString();
			Intent intent = new Intent(StringDecoder.decode(""), uri);
			BrowserActivity browserActivity = (BrowserActivity) target;
			try {
				// When no app can handle the intent, the exception is swallowed and the dialog
				// still closes.
				browserActivity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// no app handles the link: the dialog still closes
			}
			dialog.dismiss();
			DialogClickHandler.emptyString();
			return;
		}
		}
		String url = ((WebView.HitTestResult) target).getExtra();
		// Choices 0 to 2 each start an ImageSaveTask on a new thread, passing the choice; any
		// later choice only closes the dialog.
		if (which < 3) {
			Activity activity = ((SystemWebImageLongClickListener) this.arg).activity;
			ImageSaveTask task = new ImageSaveTask(url, activity,
					which, 0);
			new Thread(task).start();
		}
		dialog.cancel();
		DialogClickHandler.emptyString();
	}

	public static String emptyString() {
		return "";
	}

	public static void ignore(String a, String b) {}
}
