/*
 * Shows a themed two-button dialog whose title, HTML message, button texts and listeners are set
 * through public fields before show. onCreate reads those fields, inflates message_dialog from the
 * stored activity, and wires the right button to rightListener and the left button to leftListener
 * through DialogButtonListener. It also sizes the content from width and height. show does nothing
 * when the owning activity is finishing or destroyed, and showErrorDialog raises a plain alert
 * when setup fails.
 */
package app.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.webview.ClickAction;

public final class MessageDialog extends Dialog {
    /**
     * These are a pixel width and a layout height. The Activity constructor sets them to
     * dialog_width and WRAP_CONTENT, and onCreate applies them to the content view.
     */
    public int width;
    public int height;
    public String titleText;
    public String messageHtml;
    public String leftText;
    public String rightText;
    public DialogInterface.OnClickListener rightListener;
    public DialogInterface.OnClickListener leftListener;
    /**
     * Must be set before show, because onCreate inflates the layout with it and show checks its
     * lifecycle.
     */
    public Activity activity;

    public static String emptyString() {
        return "";
    }

    public static void noOp(String a, String b) {
    }

    /**
     * Leaves every field at its default, so the caller sets the activity, size, texts and
     * listeners itself, as DialogTask does.
     */
    public MessageDialog(Context context, int theme) {
        super(context, theme);
    }

    public MessageDialog(Activity activity) {
        super(activity, R.style.MessageDialog);
        this.width = 0;
        this.height = 300;
        this.titleText = null;
        this.messageHtml = null;
        this.leftText = null;
        this.rightText = null;
        this.rightListener = null;
        this.leftListener = null;

        try {
            this.activity = activity;
            Window window = this.getWindow();
            int displayWidth = activity.getResources().getDimensionPixelSize(R.dimen.dialog_width);
            this.width = displayWidth;
            this.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = displayWidth;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            // Back presses and outside touches do not close this dialog; the user closes it
            // through its buttons.
            this.setCanceledOnTouchOutside(false);
            this.setCancelable(false);
        }
        catch (Exception e) {
            // Setup failures are reported in a separate alert, and construction continues with
            // whatever fields were set before the failure.
            MessageDialog.showErrorDialog(activity, e.getLocalizedMessage());
        }
        emptyString();
    }

    public static void showErrorDialog(Activity context, String message) {
        // With a null activity there is nowhere to show the alert, so the message is dropped.
        if (context == null) {
            emptyString();
            return;
        }
        String errorTitle = context.getString(R.string.dialog_title_alert);
        String defaultMessage = message;

        int errorIcon = R.drawable.ic_error;

        String action = context.getString(R.string.ok);
        ClickAction err_btn = new ClickAction(9);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(errorTitle);
        builder.setMessage(defaultMessage);
        builder.setIcon(errorIcon);
        builder.setPositiveButton(action, err_btn);

        AlertDialog alert = builder.create();
        // TYPE_SYSTEM_ALERT makes the alert a system-level window instead of one bound to the
        // activity's window token.
        alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alert.setCanceledOnTouchOutside(true);
        alert.show();
        emptyString();
    }

    public final void dismiss() {
        try {
            // Any exception from the platform dismiss is swallowed, so callers need no guard of
            // their own.
            super.dismiss();
        } catch (Exception e) {}
        emptyString();
    }

    public final void onCreate(Bundle savedInstanceState) {
        View dialogLayout = View.inflate(this.activity, R.layout.message_dialog, null);

        TextView rightBtn = (TextView)dialogLayout.findViewById(R.id.dialog_right);
        TextView dialogTitle = (TextView)dialogLayout.findViewById(R.id.dialog_title);
        TextView leftBtn = (TextView)dialogLayout.findViewById(R.id.dialog_left);
        TextView dialogMessage = (TextView)dialogLayout.findViewById(R.id.dialog_message);

        dialogMessage.setText(Html.fromHtml(this.messageHtml));
        dialogTitle.setText(titleText);

        // Index 0 makes DialogButtonListener call rightListener; any other index makes it call
        // leftListener.
        rightBtn.setOnClickListener(new DialogButtonListener(this, 0));
        leftBtn.setOnClickListener(new DialogButtonListener(this, 1));

        rightBtn.setText(this.rightText);
        leftBtn.setText(this.leftText);

        // After the Activity constructor, this gives the dialog_width pixel width and a wrapping
        // height. After the theme constructor, the caller's values are used.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(this.width, this.height);
        this.addContentView((View)dialogLayout, layoutParams);
        emptyString();
    }

    public final void show() {
        if (this.activity != null) {
            // Attaching a window to an activity that is going away fails, so show returns without
            // displaying. With a null activity no check is made.
            if (this.activity.isFinishing()) {
                emptyString();
                return;
            }
            if (this.activity.isDestroyed()) {
                emptyString();
                return;
            }
        }
        super.show();
        emptyString();
    }
}
