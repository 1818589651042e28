/*
 * Serves two unrelated jobs, chosen by mode at construction, and reuses the fields target, data
 * and adapter with different types in each. In mode 0 it is the click listener of an activation
 * prompt: it reads a code, checks any validity suffix against a start date, hashes the key plus
 * salt, compares the start of the hash with the code, then writes preferences and shows a result
 * dialog. In mode 1 it is the ListPopup of a SpinnerView: show2 builds a single-choice dialog from
 * the adapter, and a pick updates the spinner and dismisses. setAdapter must run before show2, or
 * show2 shows nothing.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;

import android.widget.ListView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import alert.DialogBuilder;
import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import alert.AlertDialogImpl;
import alert.DialogParams;
import app.webview.ClickAction;
import widget.ItemIdAdapter;
import widget.ListPopup;
import widget.ListViewUtils;
import widget.SpinnerView;

public final class ChoiceDialogHelper implements DialogInterface.OnClickListener, ListPopup {
    /**
     * In mode 0 the salt string appended to the key before hashing; in mode 1 the SpinnerView that
     * owns this popup.
     */
    public final Object source;
    // 0: checks an activation code against a key, 1: dialog popup of a spinner
    public final int mode;

    /**
     * Mode 0: the EditText holding the code. Mode 1: the dialog currently built by show2, or null
     * before the first show and after dismiss.
     */
    public KeyEvent.Callback target;
    /**
     * Mode 0: the BrowserActivity whose preferences are written and which hosts the result
     * dialogs. Mode 1: the title passed to setTitle, still null if it was never set.
     */
    public Object data;
    /**
     * Mode 0: the EditText holding the key. Mode 1: the ItemIdAdapter passed to setAdapter, which
     * also supplies item ids on click.
     */
    public Object adapter;

    /**
     * Activation-check setup; only onClick uses these fields, since the ListPopup methods cast
     * target to a dialog type.
     */
    public ChoiceDialogHelper(EditText codeInput, BrowserActivity activity, EditText keyInput, String salt) {
        this.mode = 0;
        this.target = codeInput;
        this.data = activity;
        this.adapter = keyInput;
        this.source = salt;
        emptyString();
    }

    /**
     * Spinner-popup setup; target, data and adapter start as null, so show2 does nothing until
     * setAdapter is called.
     */
    public ChoiceDialogHelper(SpinnerView spinner) {
        this.mode = 1;
        this.source = spinner;
        emptyString();
    }

    public static void noop(String first, String second) {
    }

    /**
     * Returns a constant; every call here discards the result, so these calls change no state.
     */
    public static String emptyString() {
        return "";
    }

    @Override  // widget.ListPopup
    public void logError(int what) {
        emptyString();
        String tag = StringDecoder.decode("");
        emptyString();
        ChoiceDialogHelper.noop("", "");
        Log.e(tag, StringDecoder.decode(""));
        emptyString();
    }

    @Override  // widget.ListPopup
    public boolean isShowing() {
        Object current = this.target;
        if(current != null) {
            return ((AlertDialogImpl)current).isShowing();
        }
        return false;
    }

    @Override  // widget.ListPopup
    public int getDefaultValue() {
        return 0;
    }

    @Override  // widget.ListPopup
    public void dismiss() {
        Object current = this.target;
        if(current != null) {
            ((AlertDialogImpl)current).dismiss();
            this.target = null;
        }

        emptyString();
    }

    @Override  // widget.ListPopup
    public void show2(int textDirection, int textAlignment) {
        if(this.adapter == null) {
            emptyString();
            return;
        }

        Context ctx = ((SpinnerView)this.source).getPopupContext();
        DialogBuilder builder = new DialogBuilder(ctx);
        Object title = this.data;
        DialogParams params = builder.params;
        if(title != null) {
            params.title = ((CharSequence)title);
        }

        ItemIdAdapter adapter = (ItemIdAdapter)this.adapter;
        // The radio mark starts on the spinner's current selection.
        int checkedItem = ((SpinnerView)this.source).getSelectedItemPosition();
        params.adapter = adapter;
        params.onClickListener = this;
        params.checkedItem = checkedItem;
        params.singleChoice = true;

        AlertDialogImpl dialog = builder.create();
        // Stored before showing so that isShowing and dismiss can reach the same dialog.
        this.target = dialog;
        ListView list = dialog.getListView();
        // Direction and alignment go onto the dialog's list view, not the spinner, so the items
        // render like the spinner's text.
        ListViewUtils.setTextDirection(list, textDirection);
        ListViewUtils.setTextAlignment(list, textAlignment);
        ((AlertDialogImpl)this.target).show();
        emptyString();
    }

    @Override  // widget.ListPopup
    public int getOffset() {
        return 0;
    }

    @Override  // widget.ListPopup
    public Drawable getIcon() {
        emptyString();
        return null;
    }

    @Override  // widget.ListPopup
    public CharSequence getTitle() {
        Object title = this.data;
        emptyString();
        return ((CharSequence)title);
    }

    @Override  // widget.ListPopup
    public void setTitle(CharSequence text) {
        this.data = text;
        emptyString();
    }

    @Override  // widget.ListPopup
    public void setIcon(Drawable icon) {
        emptyString();
        String tag = StringDecoder.decode("");
        emptyString();
        Log.e(tag, StringDecoder.decode(""));
        emptyString();
    }

    @Override  // widget.ListPopup
    public void setIconResource(int resId) {
        emptyString();
        String tag = StringDecoder.decode("");
        emptyString();
        Log.e(tag, StringDecoder.decode(""));
        emptyString();
    }

    @Override  // widget.ListPopup
    public void setLabelResource(int resId) {
        emptyString();
        String tag = StringDecoder.decode("");
        emptyString();
        Log.e(tag, StringDecoder.decode(""));
        emptyString();
    }

    @Override  // widget.ListPopup
    public void setAdapter(ListAdapter adapter) {
        // The cast throws ClassCastException for any adapter that is not an ItemIdAdapter.
        this.adapter = ((ItemIdAdapter)adapter);
        emptyString();
    }

    @Override  // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        Object source = this.source;
        switch(this.mode) {
            case 0: {
                AlertDialog alertDlg1;
                // Trimming means spaces around the typed code don't count toward its length or the
                // comparison.
                String code = ((EditText)this.target).getText().toString().trim();
                int length = code.length();
                Activity activity = (BrowserActivity)this.data;
                emptyString();
                String failMessage = StringDecoder.decode("");
                emptyString();
                ChoiceDialogHelper.noop("", "");
                String buttonText = StringDecoder.decode("");
                emptyString();
                ChoiceDialogHelper.noop("", "");
                String title = StringDecoder.decode("");
                String successMessage;
                // Codes of six characters or fewer skip the date check and use a fixed success
                // message. Longer codes split into a six-character code and a hex suffix.
                if(length > 6) {
                    // characters after the first six hold the validity in days, times 23, as hex
                    String daysHex = code.substring(6);
                    code = code.substring(0, 6);
                    Calendar calendar = Calendar.getInstance();
                    emptyString();
                    String startDate = StringDecoder.decode("");
                    calendar.setTime(new Date(startDate));
                    int days = -1;
                    try {
                        // Example: suffix "2e" parses to 46, which is 2 × 23, so days is 2. Suffix
                        // "2f" gives 47, which is not a multiple, so days stays -1.
                        int parsed = Integer.parseInt(daysHex, 16);
                        if(parsed % 23 == 0) {
                            days = parsed / 23;
                        }
                    }
                    catch(NumberFormatException e) {
                        // keeps -1, which makes the code expired
                    }

                    // Field 6 is Calendar.DAY_OF_YEAR, so this moves the decoded start date
                    // forward by that many days, or back one day when days is -1.
                    calendar.add(6, days);
                    Date expiry = calendar.getTime();
                    // An expiry at or before the current time fails here, before the key is ever
                    // hashed.
                    if(expiry.compareTo(new Date()) <= 0) {
                        alertDlg1 = new AlertDialog.Builder(activity).create();
                        alertDlg1.setMessage(failMessage);
                        alertDlg1.setTitle(title);
                        alertDlg1.setCancelable(false);
                        // Button -2 is DialogInterface.BUTTON_NEGATIVE. The ClickAction argument
                        // tells the three outcomes apart: 2 for expired, 3 for match, 4 for
                        // mismatch.
                        alertDlg1.setButton(-2, buttonText, new ClickAction(2));
                        alertDlg1.show();
                        emptyString();
                        return;
                    }

                    // Written before the key comparison below, so it is stored whenever the date
                    // check passes, whatever the key.
                    String expiryText = expiry.toString();
                    SharedPreferences.Editor editor = activity.getPreferences(0).edit();
                    emptyString();
                    ChoiceDialogHelper.noop("", "");
                    editor.putString(StringDecoder.decode(""), expiryText);
                    editor.commit();
                    emptyString();
                    String prefix = StringDecoder.decode("");
                    // The success text is a decoded prefix, the expiry formatted with a decoded
                    // pattern, then a decoded suffix.
                    StringBuilder message = new StringBuilder(prefix);
                    emptyString();
                    String pattern = StringDecoder.decode("");
                    StringBuilder withDate = message.append(new SimpleDateFormat(pattern).format(expiry));
                    emptyString();
                    successMessage = withDate.append(StringDecoder.decode("")).toString();
                }
                else {
                    emptyString();
                    ChoiceDialogHelper.noop("", "");
                    successMessage = StringDecoder.decode("");
                }

                // Unlike the code, the key is not trimmed, so spaces around it change the hash.
                String key = ((EditText)this.adapter).getText().toString();
                String salt = (String)source;
                String expected;
                try {
                    String input = key + salt;
                    emptyString();
                    ChoiceDialogHelper.noop("", "");
                    MessageDigest digest = MessageDigest.getInstance("");
                    digest.update(input.getBytes());
                    byte[] hash = digest.digest();
                    StringBuilder hex = new StringBuilder();
                    for(int i = 0; i < hash.length; ++i) {
                        // Adding 0x100 and dropping the first character gives exactly two
                        // lower-case hex digits per byte. Byte 0x0a becomes 0x10a, "10a", then
                        // "0a"; byte -1 masks to 255, which gives 511, "1ff", then "ff".
                        hex.append(Integer.toString((hash[i] & 0xFF) + 0x100, 16).substring(1));
                    }

                    // Only the first six hex characters (three bytes) are kept. String.equals is
                    // case-sensitive, so the code must be typed in lower case to match.
                    expected = hex.toString().substring(0, 6);
                }
                catch(NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    expected = null;
                }

                if(expected.equals(code)) {
                    // On a match this stores an empty value under one decoded key and the device
                    // hash under another, each committed at once, then shows the success dialog.
                    SharedPreferences.Editor editor = activity.getPreferences(0).edit();
                    emptyString();
                    ChoiceDialogHelper.noop("", "");
                    String activationKey = StringDecoder.decode("");
                    emptyString();
                    ChoiceDialogHelper.noop("", "");
                    editor.putString(activationKey, "");
                    editor.commit();
                    String deviceCode = AppUtils.getDeviceHash(activity);
                    SharedPreferences.Editor deviceEditor = activity.getPreferences(0).edit();
                    emptyString();
                    deviceEditor.putString(StringDecoder.decode(""), deviceCode);
                    deviceEditor.commit();
                    alertDlg1 = new AlertDialog.Builder(activity).create();
                    alertDlg1.setMessage(successMessage);
                    alertDlg1.setTitle(title);
                    alertDlg1.setCancelable(false);
                    alertDlg1.setButton(-2, buttonText, new ClickAction(3));
                    alertDlg1.show();
                }
                else {
                    alertDlg1 = new AlertDialog.Builder(activity).create();
                    alertDlg1.setMessage(failMessage);
                    alertDlg1.setTitle(title);
                    alertDlg1.setCancelable(false);
                    alertDlg1.setButton(-2, buttonText, new ClickAction(4));
                    alertDlg1.show();
                }

                emptyString();
                return;
            }
            default: {
                // Mode 1: which is the chosen adapter position.
                SpinnerView spinner = (SpinnerView)source;
                // The selection is set first, so an item-click listener already sees the new
                // selection.
                spinner.setSelection(which);
                if(spinner.getOnItemClickListener() != null) {
                    // The click is forwarded only when a listener exists, using the adapter's id
                    // for that position.
                    spinner.performItemClick(null, which, ((ItemIdAdapter)this.adapter).getItemId(which));
                }

                this.dismiss();
                emptyString();
                return;
            }
        }
    }
}
