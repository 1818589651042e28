/*
 * Downloads a fixed URL into the public Pictures directory when its view is clicked, keeping one
 * task at a time on the activity. Progress goes to a DownloadProgressListener that is called on
 * the UI thread.
 */
package app.browser;

import android.os.Environment;
import android.view.View;

import com.liulishuo.okdownload.DownloadTask;

import java.io.File;

public final class DownloadClickListener implements View.OnClickListener {

    public static String emptyString()                 { return ""; }
    public static void   discard(String a, String b){}

    public final BrowserActivity activity;
    public final String          url;

    public DownloadClickListener(BrowserActivity activity, String url) {
        this.activity = activity;
        this.url      = url;
        emptyString();
    }

    @Override
    public void onClick(View view) {

        // activity.downloadTask holds the single live download, and the old task is cancelled
        // before it is replaced.
        if (activity.downloadTask != null) {
            activity.downloadTask.cancel();
        }

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // With setPassIfAlreadyCompleted(false), a file that is already complete is downloaded
        // again. The filename comes from BrowserActivity.resolveRedirect(url).
        activity.downloadTask = new DownloadTask.Builder(url, dir)
                .setFilename(BrowserActivity.resolveRedirect(url))
                .setMinIntervalMillisCallbackProcess(100)
                .setPassIfAlreadyCompleted(false)
                .setAutoCallbackToUIThread(true)
                .build();

        activity.downloadTask.enqueue(new DownloadProgressListener(this));
        activity.leftButton.setEnabled(false);
        activity.centerButton.setEnabled(true);
        emptyString();
    }

}
