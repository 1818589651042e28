/*
 * Loads the address bar text when Enter goes down, and checks for ACTION_DOWN so that one key
 * press loads only once.
 */
package app.browser;

import android.view.KeyEvent;
import android.view.View;

public final class EnterKeyListener implements View.OnKeyListener {

    public static String emptyString()                 { return ""; }
    public static void   discard(String a, String b){}

    public final BrowserActivity activity;

    public EnterKeyListener(BrowserActivity activity) {
        this.activity = activity;
        emptyString();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.loadUrl(activity.addressBar.getText().toString());
        }
        // Returning false leaves the key event unconsumed, so other handlers still receive it.
        return false;
    }

}
