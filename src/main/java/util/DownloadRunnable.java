package util;

import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.browser.BrowserActivity;
import app.media.Constants;

/** The download on start: silent, straight into Pictures; else through the download dialog. */
public final class DownloadRunnable implements Runnable {
    public final boolean silent;
    public final BrowserActivity activity;
    public final String url;

    public DownloadRunnable(boolean silent, BrowserActivity activity, String url) {
        this.silent = silent;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        if (!silent) {
            activity.downloadUrl(activity, url);
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, BrowserActivity.resolveRedirect(url));
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Constants.scanFile(activity, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
