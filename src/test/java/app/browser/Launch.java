package app.browser;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import app.web.browser.widget.BaseWebView;
import config.AppConfig;

/** Starts BrowserActivity as Android does and reads what its web view was asked to load. */
final class Launch {
    static BrowserActivity start(boolean x5, String url) {
        AppConfig.useX5Core = x5;
        Intent intent = url == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        idle(100);
        return activity;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper a bounded number of tasks per 16 ms frame: a moving pull frame re-posts itself. */
    static void frames(int count) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < count; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int j = 0; j < 20 && !looper.isIdle(); j++) {
                looper.runOneTask();
            }
        }
    }

    static WebView view(BrowserActivity activity) {
        return activity.currentWebView instanceof BaseWebView ? (WebView) activity.x5WebView.getView() : activity.sysWebView;
    }

    static String loaded(BrowserActivity activity) {
        return shadowOf(view(activity)).getLastLoadedUrl();
    }
}
