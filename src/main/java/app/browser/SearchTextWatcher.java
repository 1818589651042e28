/*
 * Acts only after each change to the address bar. afterTextChanged reads the bar's text and calls
 * discard when the text is non-null and equals the empty string ignoring case. The before-change
 * and on-change callbacks have empty bodies.
 */
package app.browser;

import android.text.Editable;
import android.text.TextWatcher;

public final class SearchTextWatcher implements TextWatcher {

    public static String emptyString()                 { return ""; }
    public static void   discard(String a, String b){}

    public final BrowserActivity activity;

    public SearchTextWatcher(BrowserActivity activity) {
        this.activity = activity;
        emptyString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        emptyString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        emptyString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        BrowserActivity a = activity;
        // getText is checked for null before toString is called, so a null editable yields null
        // rather than an exception.
        String text = a.addressBar.getText() != null
                ? a.addressBar.getText().toString() : null;
        if (text != null
                && a.addressBar.getText().toString()
                        .equalsIgnoreCase("")) {
            discard("", "");
        }
        emptyString();
    }

}
