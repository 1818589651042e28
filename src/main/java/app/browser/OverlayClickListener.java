/*
 * A click listener that hides BrowserActivity's new-window container and loads the home page. It
 * acts only when MainApplication.enabled is false or force is set. The two branches of the mode
 * switch do the same thing, so mode does not change the outcome.
 */
package app.browser;

import android.view.View;



public final class OverlayClickListener
        implements View.OnClickListener {
    public final int mode;

    public final BrowserActivity page;
    public final boolean force;

    public static void noOp(String a, String b) {
    }

    public static String emptyString() {
        return "";
    }

    public OverlayClickListener(BrowserActivity page, boolean force, int mode) {
        this.mode = mode;
        this.page = page;

        this.force = force;

        emptyString();
    }

    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // The chrome clients set enabled to whether the orientation setting is exactly
                // "true" when video goes fullscreen. While it is true, only a listener built with
                // force acts.
                if (!MainApplication.enabled || this.force) {
                    BrowserActivity browserActivity = this.page;
                    browserActivity.newWindowContainer.setVisibility(View.GONE);
                    browserActivity.loadHomePage();
                }
                emptyString();
                break;
            default:
                if (!MainApplication.enabled || this.force) {
                    BrowserActivity browserActivity = this.page;
                    browserActivity.newWindowContainer.setVisibility(View.GONE);
                    browserActivity.loadHomePage();
                }
                emptyString();
                break;
        }
    }
}
