package app.refresh;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/** A pull-to-refresh handler: a pull starts where the content is at its top, and reloads. */
public abstract class RefreshHandler implements PtrHandler {
    public final int kind;

    public RefreshHandler(int kind) {
        this.kind = kind;
    }

    public abstract boolean isAtTop(View content);

    public abstract void scheduleReload(PtrFrameLayout frame);

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return isAtTop(content);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        scheduleReload(frame);
    }
}
