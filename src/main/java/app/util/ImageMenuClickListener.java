package app.util;

import android.content.DialogInterface;

import com.tencent.smtt.sdk.WebView;

/** The X5 image menu: its first three items save or share the image in a background thread. */
public final class ImageMenuClickListener implements DialogInterface.OnClickListener {
    public final WebImageLongClickListener owner;
    public final WebView.HitTestResult result;

    public ImageMenuClickListener(WebImageLongClickListener owner, WebView.HitTestResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which < 3) {
            new Thread(new ImageSaveTask(result.getExtra(), owner.activity, which, 0)).start();
        }
        dialog.cancel();
    }
}
