/*
 * Runs one UI-side action chosen by the kind given at construction and reads what it needs from
 * target. Kind 0 hides the bottom bar of the activity reached through a DownloadProgressListener.
 * Kinds 1 and 2 end a refresh on a WebViewRefreshHandler's layout. Higher kinds show a queued-task
 * toast on the host of a listener wrapped in a TaskRunnable.
 */
package app.browser;

import android.content.Context;
import android.view.View;

import app.runner.TaskRunnable;
import app.util.AppUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public final class RunnableDispatch implements Runnable {

    public static String emptyString()                 { return ""; }
    public static void   discard(String a, String b){}

    public final int    kind;
    public final Object target;

    public RunnableDispatch(int kind, Object target) {
        this.kind   = kind;
        this.target = target;
        emptyString();
    }

    @Override
    public void run() {
        switch (kind) {

            case 0:
                ((DownloadProgressListener) target).owner.activity.bottomBar.setVisibility(View.GONE);
                emptyString();
                return;

            case 1:
                ((WebViewRefreshHandler) target).layout.refreshComplete();
                emptyString();
                return;

            case 2:
                ((WebViewRefreshHandler) target).layout.refreshComplete();
                emptyString();
                return;

            case 3:
                // For kind 3, the TaskRunnable's target must be a TencentDownloadListener. Every
                // other unlisted kind expects a SystemDownloadListener instead.
                Context ctxA = ((TencentDownloadListener) ((TaskRunnable) target).target).page.host;
                AppUtils.showToast(ctxA, ctxA.getString(R.string.toast_task_queued));
                emptyString();
                return;

            default: 
                Context ctxB = ((SystemDownloadListener) ((TaskRunnable) target).target).page.host;
                AppUtils.showToast(ctxB, ctxB.getString(R.string.toast_task_queued));
                emptyString();
                return;
        }
    }
}
