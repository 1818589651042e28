package app.runner;

import callback.ResultCallback;

/** The answer of a permission request a page asked for. */
public final class ImageMenuClickListener extends ResultCallback {
    public final Object payload;

    public ImageMenuClickListener(int kind, Object payload) {
        super(kind, false);
        this.payload = payload;
    }
}
