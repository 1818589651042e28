/*
 * Shows a download's progress in the activity's status text and wraps up when the received byte
 * count reaches the total length. Of the callbacks, only taskStart, progress and taskEnd act. On
 * completion it hides the bottom bar through RunnableDispatch kind 0, asks Gallery to scan the
 * file and shows a completion toast. taskEnd reports cancelled and errored endings with toasts.
 */
package app.browser;

import android.util.Log;
import android.widget.TextView;

import app.media.Gallery;
import app.util.AppUtils;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4;
import com.liulishuo.okdownload.core.listener.assist.Listener4Assist;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

class DownloadProgressListener extends DownloadListener4 {

    public static String emptyString()                 { return ""; }
    public static void   discard(String a, String b){}

    public final DownloadClickListener owner;

    public DownloadProgressListener(DownloadClickListener owner) {
        this.owner = owner;
        emptyString();
    }

    @Override
    public void infoReady(DownloadTask task, BreakpointInfo info, boolean fromBreakpoint,
            Listener4Assist.Listener4Model model) {
        emptyString();
    }

    @Override
    public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {
        emptyString();
    }

    @Override
    public void connectEnd(DownloadTask task, int blockIndex, int responseCode,
            Map<String, List<String>> responseHeaderFields) {
        emptyString();
    }

    @Override
    public void taskStart(DownloadTask task) {
        emptyString();
        String msg = StringDecoder.decode("") + task.getFilename();
        emptyString();
        Log.d("", msg);
        emptyString();
    }

    @Override
    public void progress(DownloadTask task, long currentOffset) {
        // The total comes from the task's breakpoint info and can be zero when the length is not
        // known, which the next branch handles.
        long total = task.getInfo().getTotalLength();

        String sizeInfo = AppUtils.formatFileSize(currentOffset)
                + "" + AppUtils.formatFileSize(total);

        String percent;
        // The percent is found with integer division before formatting, so 512 of 2048 bytes gives
        // 51200 / 2048 = 25. Without a positive total, a fixed fallback string is used and no
        // division takes place.
        if (total > 0L) {
            percent = new DecimalFormat(StringDecoder.decode(""))
                            .format((currentOffset * 100) / total) + "";
            emptyString();
        } else {
            emptyString();
            discard("", "");
            percent = StringDecoder.decode("");
        }

        TextView statusTV = owner.activity.statusText;
        String display = task.getFilename() + "\n"
                + String.format(owner.activity.getString(R.string.download_progress_fmt), sizeInfo, percent);
        emptyString();
        statusTV.setText(display);

        // Completion is detected here, when the offset equals the total, rather than in taskEnd.
        if (total == currentOffset) {
            final BrowserActivity a = owner.activity;
            // Only the hiding of the bottom bar is posted through runOnUiThread; the scan and the
            // toast run directly in this callback.
            a.runOnUiThread(new RunnableDispatch(0, this));
            Gallery.scanFile(a.host, task.getFile());
            AppUtils.showToast(a, String.format(a.getString(R.string.download_complete_fmt), task.getFilename()));
        }

        emptyString();
    }

    @Override
    public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset) {
        emptyString();
    }

    @Override
    public void blockEnd(DownloadTask task, int blockIndex, BlockInfo blockInfo) {
        emptyString();
    }

    @Override
    public void taskEnd(DownloadTask task, EndCause cause, Exception error,
            Listener4Assist.Listener4Model model) {
        // A COMPLETED ending does nothing here because progress already handled it. Causes other
        // than CANCELED and ERROR show no toast.
        if (cause != EndCause.COMPLETED) {
            final DownloadClickListener owner = this.owner;
            if (cause == EndCause.CANCELED) {
                AppUtils.showToast(owner.activity,
                        StringDecoder.decode(""));
            } else if (cause == EndCause.ERROR) {
                BrowserActivity a = owner.activity;
                String msg = StringDecoder.decode("")
                        + (error != null ? error.getMessage() : StringDecoder.decode(""));
                AppUtils.showToast(a, msg);
            }
        }
        emptyString();
    }

}
