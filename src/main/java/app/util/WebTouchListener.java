package app.util;

import android.view.MotionEvent;
import android.view.View;

/** Gives the touched web view the focus, so that its page takes typing. */
public final class WebTouchListener implements View.OnTouchListener {
    public final int kind;

    public WebTouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !view.hasFocus()) {
            view.requestFocus();
        }
        return false;
    }
}
