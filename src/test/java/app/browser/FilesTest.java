/*
 * Drives the browser's download paths under Robolectric against a small HTTP server that runs on
 * loopback for each test. The setup serves a PNG and a deliberately stalled response, points the
 * public Pictures folder under external storage, reports free space there, registers OkDownload's
 * provider and grants the manage-storage app op. Each test starts a BrowserActivity through Launch
 * and triggers a download from one entry point: the web view's download listener, the download
 * dialog, the JavaScript bridge, the download-on-start settings, or the long-press menu. Results
 * show up as files in Pictures, toasts, dialogs or the bottom bar, and are polled with await.
 * stop() puts the static AppConfig flags back and clears EventBus caches.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.webview.JsBridge;
import config.AppConfig;

/**
 * Robolectric supplies the shadows read here: web view download and long-click listeners, toasts,
 * dialogs and started intents.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    /**
     * Bound to loopback on a port the system picks, so base must be read from it after start.
     */
    private HttpServer server;
    /**
     * Scheme, host and bound port that every test URL is appended to.
     */
    private String base;
    /**
     * Public Pictures folder where downloads are expected; saved() counts the regular files in it.
     */
    private File pictures;

    @Before
    public void serve() throws Exception {
        // Port 0 asks the system for any free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Serves the PNG as an attachment named f.png; a HEAD request gets the headers and length
        // only, so a client can learn the size before it fetches the body.
        server.createContext("/f.png", exchange -> {
            exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"f.png\"");
            if (exchange.getRequestMethod().equals("HEAD")) {
                exchange.getResponseHeaders().add("Content-Length", "" + PNG.length);
                // A length of -1 tells HttpServer that no body follows.
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            exchange.sendResponseHeaders(200, PNG.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PNG);
            }
        });
        // Declares 1 << 20 = 1048576 bytes but sends only 1024 and then sleeps for 3 s, which
        // keeps a download in progress long enough to be cancelled; errors such as the client
        // closing early are swallowed.
        server.createContext("/slow", exchange -> {
            exchange.sendResponseHeaders(200, 1 << 20);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[1024]);
                out.flush();
                Thread.sleep(3000);
            } catch (Exception ignored) {
            }
        });
        server.start();
        // Read after start() because only then does getAddress report the port that was actually
        // bound.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // as on a device, public folders lie under the external storage that FileProvider's paths name
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Registers 100_000 total, free and available blocks for Pictures, so free-space checks on
        // that folder find room.
        ShadowStatFs.registerStats(pictures, 100_000, 100_000, 100_000);
        // Sets up OkDownload's content provider under this authority, so the download library has
        // its provider during the test.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "app.browser.com.liulishuo.okdownload");
        Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("external");
        // Marks MANAGE_EXTERNAL_STORAGE as allowed for this app's uid and package, so storage
        // permission checks pass.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    @After
    public void stop() {
        // A delay of 0 closes the server without waiting for exchanges still in flight, such as
        // /slow.
        server.stop(0);
        // The AppConfig flags are static, so each value a test changes is reset here; otherwise it
        // would carry into the next test.
        AppConfig.useX5Core = true;
        AppConfig.downloadAllowed = true;
        AppConfig.downloadOnStart = false;
        AppConfig.downloadSilent = false;
        AppConfig.downloadUrl = "";
        EventBus.clearCaches();
    }

    /**
     * Polls up to 500 times; each pass sleeps 10 ms of real time for the server and download
     * threads and advances the main looper 10 ms for UI callbacks, which gives about 5 s in all
     * before the final assertion fails.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            Launch.idle(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Loads base + "/a.html", then unregisters the activity from the default EventBus so it
     * receives no bus events during the test.
     */
    private BrowserActivity startWithStorage(boolean x5) {
        BrowserActivity activity = Launch.start(x5, base + "/a.html");
        EventBus.getDefault().unregister(activity);
        return activity;
    }

    /**
     * listFiles returns null when the folder cannot be listed; an empty array is returned instead,
     * so callers can always compare lengths.
     */
    private File[] saved() {
        File[] files = pictures.listFiles(File::isFile);
        return files == null ? new File[0] : files;
    }

    @Test
    public void pageDownloadGoesThroughDownloadUrl() throws Exception {
        // Runs the same steps with the X5 core and then with the system core.
        for (boolean x5 : new boolean[]{true, false}) {
            BrowserActivity activity = startWithStorage(x5);
            String url = base + "/f.png";
            WebView view = Launch.view(activity);
            // Fires the listener as a page download would, with an empty user agent and content
            // disposition, the PNG MIME type and its length.
            shadowOf(view).getDownloadListener().onDownloadStart(url, "", "", "image/png", PNG.length);
            // Expects the view to have been asked to load the URL written twice in a row, e.g.
            // base/f.png followed at once by base/f.png.
            await(() -> (url + url).equals(Launch.loaded(activity)));
            assertTrue(ShadowToast.showedToast(activity.getString(R.string.strings_Scaning)));

            // With downloads disabled, the same call must still queue a task and must show the
            // disabled toast.
            AppConfig.downloadAllowed = false;
            shadowOf(view).getDownloadListener().onDownloadStart(url, "", "", "image/png", PNG.length);
            await(() -> activity.getString(R.string.toast_task_queued).equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(ShadowToast.showedToast(activity.getString(R.string.strings_Download_Is_Disabled)));
            // Reset inside the loop so the second core starts with downloads allowed.
            AppConfig.downloadAllowed = true;
        }
    }

    @Test
    public void dialogStartsTheBarAndTheDownloadCompletes() throws Exception {
        BrowserActivity activity = startWithStorage(false);
        // Running the task directly shows a MessageDialog whose message starts with "Download ".
        new DialogTask(activity, activity, base + "/f.png").run();
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.messageHtml.startsWith("Download "));
        // Clicking the view with this id must show the bottom bar at once and hide it again when
        // the download finishes.
        dialog.findViewById(0x7f0800ab).performClick();
        assertEquals(View.VISIBLE, activity.bottomBar.getVisibility());
        await(() -> activity.bottomBar.getVisibility() == View.GONE);
        File file = activity.downloadTask.getFile();
        // The finished file must sit in Pictures with exactly the PNG's size, and the latest toast
        // must name it through the format string.
        assertEquals(pictures, file.getParentFile());
        assertEquals(PNG.length, file.length());
        assertEquals(String.format(activity.getString(R.string.download_complete_fmt), activity.downloadTask.getFilename()),
                ShadowToast.getTextOfLatestToast());
        // Deleted so that tests counting files in Pictures start from the same count.
        file.delete();
    }

    @Test
    public void centreButtonCancelsAndRightButtonCloses() throws Exception {
        BrowserActivity activity = startWithStorage(false);
        // Using /slow keeps the transfer open for about 3 s, so the status text fills while the
        // download is still running.
        new DialogTask(activity, activity, base + "/slow").run();
        ((MessageDialog) ShadowDialog.getLatestDialog()).findViewById(0x7f0800ab).performClick();
        await(() -> activity.statusText.getText().length() > 0);
        // After the centre button is clicked, the left button must be enabled and the centre one
        // disabled.
        activity.centerButton.performClick();
        assertTrue(activity.leftButton.isEnabled());
        assertFalse(activity.centerButton.isEnabled());
        await(() -> "".equals(ShadowToast.getTextOfLatestToast()));
        // The right button must hide the bottom bar.
        activity.rightButton.performClick();
        assertEquals(View.GONE, activity.bottomBar.getVisibility());
    }

    @Test
    public void jsBridgeDownWritesTheFile() {
        for (boolean x5 : new boolean[]{false, true}) {
            BrowserActivity activity = startWithStorage(x5);
            JsBridge bridge = (JsBridge) shadowOf(Launch.view(activity)).getJavascriptInterface("");
            // Passes base64 PNG data after a comma, together with a file name.
            bridge.down("," + Base64.getEncoder().encodeToString(PNG), "x.png");
            File file = new File("x.png".replace("", "png"));
            assertTrue(file.exists());
            // The latest toast must be that string resource formatted with the written file's
            // path.
            assertEquals(String.format(activity.getString(0x7f0c0034), file.getPath()), ShadowToast.getTextOfLatestToast());
            file.delete();
        }
    }

    @Test
    public void downloadOnStartSilentOrThroughTheDialog() throws Exception {
        // The first start is not silent, so it must show a MessageDialog; Launch.start is used
        // directly so that the activity is unregistered only after that dialog appears.
        AppConfig.downloadOnStart = true;
        AppConfig.downloadUrl = base + "/f.png";
        BrowserActivity activity = Launch.start(false, base + "/a.html");
        await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        EventBus.getDefault().unregister(activity);

        AppConfig.downloadSilent = true;
        // Counted before the second start, so the check is relative to files already in Pictures.
        int before = saved().length;
        // In silent mode the file must be saved with no dialog step.
        EventBus.getDefault().unregister(Launch.start(false, base + "/a.html"));
        await(() -> saved().length == before + 1);
    }

    @Test
    public void longPressOnAnImageSavesItAndMissesElsewhere() throws Exception {
        for (boolean x5 : new boolean[]{false, true}) {
            BrowserActivity activity = startWithStorage(x5);
            // The long-click listener sits on this view, while its shadow supplies the hit-test
            // result.
            View pressed = Launch.view(activity);
            ShadowWebView view = shadowOf(Launch.view(activity));
            // Cleared so that getLatestAlertDialog sees only dialogs from this pass.
            ShadowAlertDialog.reset();
            // With an unknown hit type the listener must return false and show no menu.
            view.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
            assertFalse(shadowOf(pressed).getOnLongClickListener().onLongClick(pressed));
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            // With an image hit the listener returns true and shows a menu; item 0 must save one
            // more file.
            view.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, base + "/f.png"));
            assertTrue(shadowOf(pressed).getOnLongClickListener().onLongClick(pressed));
            int before = saved().length;
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            await(() -> saved().length == before + 1);

            // No context matches /none.png, so HttpServer answers 404; item 0 must then show a
            // toast and leave the file count unchanged.
            view.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, base + "/none.png"));
            shadowOf(pressed).getOnLongClickListener().onLongClick(pressed);
            int toasts = ShadowToast.shownToastCount();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            await(() -> ShadowToast.shownToastCount() > toasts);
            await(() -> saved().length == before + 1);
        }
        // The system view is given a data: URL image; menu item 1 must start an ACTION_SEND whose
        // stream is a content URI rather than a file path.
        BrowserActivity activity = startWithStorage(false);
        shadowOf(activity.sysWebView).setHitTestResult(ShadowWebView.createHitTestResult(
                WebView.HitTestResult.IMAGE_TYPE, "data:image/png;base64," + Base64.getEncoder().encodeToString(PNG)));
        shadowOf(activity.sysWebView).getOnLongClickListener().onLongClick(activity.sysWebView);
        // Earlier started intents are cleared, so the peek sees only the share.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }
}
