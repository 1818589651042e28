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
                PtrClassicFrameLayout layout1 = ((WebViewRefreshHandler) target).layout;
                int remaining1 = (int) (layout1.p - (System.currentTimeMillis() - layout1.q));
                if (remaining1 <= 0) {
                    layout1.a = 4;
                    if (!layout1.l.c || !layout1.a()) {
                        layout1.c();
                    }
                } else {
                    layout1.postDelayed(layout1.t, remaining1);
                }
                emptyString();
                return;

            case 2:
                PtrClassicFrameLayout layout2 = ((WebViewRefreshHandler) target).layout;
                int remaining2 = (int) (layout2.p - (System.currentTimeMillis() - layout2.q));
                if (remaining2 <= 0) {
                    layout2.a = 4;
                    if (!layout2.l.c || !layout2.a()) {
                        layout2.c();
                    }
                } else {
                    layout2.postDelayed(layout2.t, remaining2);
                }
                emptyString();
                return;

            case 3:
                Context ctxA = ((TencentDownloadListener) ((TaskRunnable) target).target).page.context;
                AppUtils.showToast(ctxA, ctxA.getString(R.string.toast_task_queued));
                emptyString();
                return;

            default: 
                Context ctxB = ((SystemDownloadListener) ((TaskRunnable) target).target).page.context;
                AppUtils.showToast(ctxB, ctxB.getString(R.string.toast_task_queued));
                emptyString();
                return;
        }
    }
}
