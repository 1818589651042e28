package util;

import android.view.MotionEvent;
import android.view.View;

/** Consumes every touch of the view it is set on. */
public final class TouchBlocker implements View.OnTouchListener {
    public final int kind;

    public TouchBlocker(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
