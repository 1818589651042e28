/*
 * A platform WebView with the same edge-drag routing: horizontal drags stay with the page unless
 * they started in the left fifth of the screen. The constructor makes the view clickable and
 * installs a WebTouchListener as its ordinary touch listener. That listener is separate from the
 * touchListener field, which dispatchTouchEvent calls on each event before
 * super.dispatchTouchEvent whenever setOnTouchListenerWebview has supplied one. touchStartX
 * carries the ACTION_DOWN x to the ACTION_MOVE events that follow.
 */
package app.web.touch;

import app.util.UrlRules;

import app.util.WebTouchListener;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import app.browser.BrowserActivity;

public class TouchWebView extends WebView {

    public static void logMessage(String tag, String message) {
    }

    public View.OnTouchListener touchListener;
    public float touchStartX;

    public TouchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnTouchListener(new WebTouchListener(0));
        emptyHelper();
    }

    public static String emptyHelper() {
        return "";
    }

    /**
     * range is the scrollable width beyond the visible extent. For example, with range 300,
     * direction 1 at offset 299 returns false, and direction -1 at offset 0 returns false.
     */
    public final boolean canScrollHorizontally(int direction) {
        int offset = computeHorizontalScrollOffset();
        int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (range == 0) {
            return false;
        }
        if (direction < 0) {
            if (offset <= 0) {
                return false;
            }
            return true;
        } else if (offset >= range - 1) {
            return false;
        } else {
            return true;
        }
    }

    public final void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        emptyHelper();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionevent) {
        // Blocking interception first keeps ancestors from taking ACTION_DOWN.
        requestDisallowInterceptTouchEvent(true);

        if (touchListener != null) {
            touchListener.onTouch(this, motionevent);
        }

        switch (motionevent.getAction()) {

            case MotionEvent.ACTION_DOWN:
                touchStartX = motionevent.getRawX();
                motionevent.getRawY();
                break;

            // At screenWidth 720 the limit is 144, so a drag that went down at x 50 may be taken
            // by the parent.
            case MotionEvent.ACTION_MOVE:
                // Let the parent intercept only while the touch started in the left fifth
                requestDisallowInterceptTouchEvent(!(touchStartX < (1.0F * (float) UrlRules.screenWidth) / 5F));
                break;
        }
        // Only the superclass result is returned; the extra listener's result has no effect.
        return super.dispatchTouchEvent(motionevent);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        emptyHelper();
    }

    /**
     * Sets the listener that receives every dispatched touch event.
     *
     * @param listener
     */
    public void setOnTouchListenerWebview(OnTouchListener listener) {
        touchListener = listener;
        emptyHelper();
    }

    // The argument is ignored
    public void setWebViewPage(BrowserActivity browserActivity) {
        emptyHelper();
    }

    // The argument is ignored
    public void setParent(int state) {
        emptyHelper();
    }
}
