/*
 * Handles long presses on a GestureWebView, using that view's own HitTestResult type. Presses are
 * refused without storage permission or when the target is not an image or linked image. If the
 * image menu is enabled, it shows a four-item dialog (save, share to chat, share to timeline,
 * cancel). ImageMenuClickListener receives the picks with the hit result.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import app.browser.R;
import app.browser.BrowserActivity;
import app.web.touch.GestureWebView;
import config.AppConfig;

public final class WebImageLongClickListener implements View.OnLongClickListener {
    public final Activity activity;
    public final GestureWebView webView;

    public WebImageLongClickListener(Activity activity, GestureWebView webView) {
        this.activity = activity;
        this.webView = webView;
        emptyString();
    }

    public static void noop(String first, String second) {
    }

    public static String emptyString() {
        return "";
    }

    @Override  // android.view.View$OnLongClickListener
    public final boolean onLongClick(View view) {
        Activity host = this.activity;
        // Returning false leaves the press to the web view's default handling.
        if(!((BrowserActivity)host).checkStoragePermission()) {
            return false;
        }

        WebView.HitTestResult result = this.webView.getHitTestResult();
        // only images and linked images
        if(result.getType() != WebView.HitTestResult.IMAGE_TYPE && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return false;
        }

        if(!AppConfig.showImageMenu) {
            // With the menu disabled, returning true consumes the press without showing anything.
            return true;
        }

        AppUtils.checkAndRequestPermissions(host);
        String[] itemArray = new String[]{host.getString(R.string.image_save), host.getString(R.string.image_share_chat), host.getString(R.string.image_share_timeline), host.getString(R.string.cancel)};
        // The listener gets both this object and the hit result, so the chosen action can reach
        // the image address and the activity.
        AlertDialog menu = new AlertDialog.Builder(host).setSingleChoiceItems(itemArray, 0, new ImageMenuClickListener(this, result)).create();
        menu.setCancelable(true);
        menu.setTitle(host.getString(R.string.image_menu_title));
        menu.show();
        return true;
    }
}
