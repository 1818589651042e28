/*
 * Starts one download for a URL. When not silent, it hands the URL to a DialogTask on the UI
 * thread and stops. When silent, it downloads into the public Pictures directory with okdownload,
 * naming the file with BrowserActivity.resolveRedirect. Gallery then scans the file once the task
 * completes.
 */
package util;

import android.os.Environment;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;

import java.io.File;

import app.browser.BrowserActivity;
import app.browser.DialogTask;
import app.media.Gallery;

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
            // Returning here keeps the dialog path from also starting a silent download.
            activity.runOnUiThread(new DialogTask(activity, activity, url));
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The mkdirs result is ignored; when the directory already exists it returns false and the
        // download still proceeds.
        dir.mkdirs();
        DownloadTask task = new DownloadTask.Builder(url, dir).setFilename(BrowserActivity.resolveRedirect(url)).build();
        task.execute(new DownloadListener2() {
            @Override
            public void taskStart(DownloadTask task) {
            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception error) {
                // Only a completed download is scanned into the gallery; other end causes and
                // their error are dropped.
                if (cause == EndCause.COMPLETED) {
                    Gallery.scanFile(activity, task.getFile());
                }
            }
        });
    }
}
