/*
 * An Activity that holds a public dialog field for other code to set and read.
 */
package app.web.browser.ui.activity;

import android.app.Activity;
import android.app.Dialog;

public class DialogActivity extends Activity {
    public Dialog dialog;
}
