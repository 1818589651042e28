package app.browser;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.PopupWindow;

/** Hides what it holds once its time is up: 0 the mask layer, 1 the gesture popup, or the popup it is given. */
public final class TimedDismissTimer extends CountDownTimer {
    public final BrowserActivity activity;
    public final int mode;
    public final PopupWindow popup;

    public TimedDismissTimer(BrowserActivity activity, int mode) {
        super(3000L, 1000L);
        this.activity = activity;
        this.mode = mode;
        this.popup = activity.gesturePopup;
    }

    public TimedDismissTimer(PopupWindow popup) {
        super(3000L, 1000L);
        this.activity = null;
        this.mode = 1;
        this.popup = popup;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (mode == 0) {
            activity.maskLayer.setVisibility(View.GONE);
        } else if (popup != null) {
            popup.dismiss();
        }
    }
}
