/*
 * A click listener that puts the EditText's current text on the system clipboard as a plain-text
 * clip with an empty label. The text is read when the click happens, so it reflects any edits made
 * after construction.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.browser.BrowserActivity;

/** Copies the text of the field (the device code) to the clipboard. */
public final class CopyTextClickListener implements View.OnClickListener {
    public final BrowserActivity activity;
    public final EditText field;

    public CopyTextClickListener(BrowserActivity activity, EditText field) {
        this.activity = activity;
        this.field = field;
    }

    @Override
    public void onClick(View view) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", field.getText()));
    }
}
