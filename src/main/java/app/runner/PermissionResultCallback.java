/*
 * Settles a web page's permission request once the user has answered. A result of Boolean.TRUE
 * grants every resource the request asked for; any other result denies it. kind, passed to the
 * superclass, selects which web core's request type the payload holds.
 */
package app.runner;

import android.webkit.PermissionRequest;

import callback.ResultCallback;

/** The answer of a permission request a page asked for: kind 9 answers the system core, kind 10 the X5 core. */
public final class PermissionResultCallback extends ResultCallback {
    public final Object payload;

    public PermissionResultCallback(int kind, Object payload) {
        super(kind, false);
        this.payload = payload;
    }

    @Override
    public void onResult(Object result) {
        // Any result other than Boolean.TRUE, null included, counts as a refusal.
        boolean granted = Boolean.TRUE.equals(result);
        // With a kind other than 9 or 10, neither branch runs and the request gets no answer here.
        if (kind == 9) {
            PermissionRequest request = (PermissionRequest) payload;
            if (granted) {
                request.grant(request.getResources());
            } else {
                request.deny();
            }
        } else if (kind == 10) {
            com.tencent.smtt.export.external.interfaces.PermissionRequest request =
                    (com.tencent.smtt.export.external.interfaces.PermissionRequest) payload;
            if (granted) {
                request.grant(request.getResources());
            } else {
                request.deny();
            }
        }
    }
}
