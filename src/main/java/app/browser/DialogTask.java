/*
 * Runs one of two jobs chosen by mode. In mode 0 it turns a download URL into a short display name
 * and shows a MessageDialog that asks the user to confirm the download, but only if
 * BrowserActivity.checkStoragePermission passes. In mode 1 it calls a CallableTask and posts the
 * result, wrapped in a TaskRunnable, to a Handler. The three Object fields hold different types in
 * each mode, so the casts in run must match how the instance was built.
 */
package app.browser;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.fonts.CallableTask;
import app.fonts.FontResultCallback;
import app.runner.TaskRunnable;
import app.util.UrlRules;
import app.webview.ClickAction;

import java.security.MessageDigest;

public final class DialogTask implements Runnable {
    /**
     * 0 is set only by the three-argument constructor and 1 only by the no-argument one; run
     * treats any non-zero value as the task branch.
     */
    public final int mode;

    /**
     * In mode 0, page holds the BrowserActivity, activity holds the Activity used for resources
     * and the dialog, and url holds the URL string. In mode 1, page must be a Handler, activity a
     * CallableTask and url a FontResultCallback.
     */
    public Object page;
    public Object activity;
    public Object url;

    /**
     * Leaves all three fields null, so the caller must assign page, activity and url before run is
     * called.
     */
    public DialogTask() {
        this.mode = 1;
        emptyString();
    }

    public static void noOp(String a, String b) {
    }

    public static String emptyString() {
        return "";
    }

    public DialogTask(BrowserActivity page, Activity activity, String url) {
        this.mode = 0;
        this.page = page;

        this.activity = activity;

        this.url = url;
        emptyString();
    }

    public final void run() {
        switch (this.mode) {
            case 0:
                BrowserActivity activ = (BrowserActivity)this.page;
                if (activ.checkStoragePermission()) {
                    String fileName = (String)this.url;
                    emptyString();
                    noOp("", "");
                    String htmlFlag = StringDecoder.decode("");
                    emptyString();
                    try {
                        // A name already cached for this URL is used as it is and skips all the
                        // derivation below, but it still goes through the 40-character trim.
                        if (UrlRules.cache != null && UrlRules.cache.containsKey(fileName)) {
                            String str = (String)UrlRules.cache.get((Object)fileName);
                            fileName = str;
                        } else {
                            // This is the default name, the tail of the URL from the last
                            // occurrence of a marker string. It is kept when no flag or suffix
                            // rule below matches.
                            String extractionPart = fileName.substring(fileName.lastIndexOf(""));
                            byte[] bytes = fileName.getBytes();
                            char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
                                    'e', 'f'};
                            String urlHash = null;
                            // hex-encoded digest of the original name, used as a fallback name
                            try {
                                emptyString();
                                MessageDigest digest = MessageDigest.getInstance("");
                                digest.update(bytes);
                                byte[] hash = digest.digest();
                                char[] hex = new char[hash.length * 2];
                                int pos = 0;
                                for (byte value : hash) {
                                    // Each byte becomes two lowercase hex digits, high nibble
                                    // first. The & 0xf masks the sign extension of negative bytes,
                                    // so byte -85 (0xAB) gives 'a' from (-85 >>> 4) & 0xf = 10 and
                                    // 'b' from -85 & 0xf = 11.
                                    hex[pos++] = hexDigits[value >>> 4 & 0xf];
                                    hex[pos++] = hexDigits[value & 0xf];
                                }
                                urlHash = new String(hex);
                            } catch (Exception e) {
                            }
                            // Three rules are tried in order, and the first match wins: the HTML
                            // flag, then the first five UrlRules.suffixes, then the first eighteen
                            // UrlRules.extraSuffixes.
                            boolean isHtml = fileName.toLowerCase().contains(htmlFlag);
                            emptyString();
                            noOp("", "");
                            emptyString();
                            noOp("", "");
                            boolean found = false;
                            if (isHtml) {
                                String lowerCaseUrl = fileName.toLowerCase();
                                int htmlIndex = lowerCaseUrl.indexOf(htmlFlag);
                                String fullUrl = lowerCaseUrl.substring(0, htmlIndex) + htmlFlag;
                                // The lowercased URL is cut just after the first occurrence of the
                                // match, and the tail starts at the index found in the original
                                // URL. If that index lies past the cut, substring throws and the
                                // outer catch keeps the whole URL as the name.
                                extractionPart = fullUrl.substring(fileName.lastIndexOf(""));
                                if (extractionPart.contains("") || extractionPart.contains("")) {
                                    extractionPart = urlHash + htmlFlag;
                                }
                                found = true;
                            }
                            // Suffix order matters here: the first listed suffix found anywhere in
                            // the URL wins, even if a later suffix appears nearer the end.
                            if (!found) {
                                int i = 0;
                                while (i < 5) {
                                    String lowerCaseUrl = fileName.toLowerCase();
                                    String suffix = UrlRules.suffixes[i];
                                    if (lowerCaseUrl.contains(suffix)) {
                                        String fullUrl = lowerCaseUrl.substring(0, lowerCaseUrl.indexOf(suffix)) + UrlRules.suffixes[i];
                                        extractionPart = fullUrl.substring(fileName.lastIndexOf(""));
                                        if (extractionPart.contains("") || extractionPart.contains("")) {
                                            extractionPart = urlHash + suffix;
                                        }
                                        found = true;
                                        break;
                                    }
                                    i++;
                                }
                            }
                            // This last pass does not set found, because no rule follows it.
                            if (!found) {
                                int i = 0;
                                while (i < 18) {
                                    String lowerCaseUrl = fileName.toLowerCase();
                                    String suffix = UrlRules.extraSuffixes[i];
                                    if (lowerCaseUrl.contains(suffix)) {
                                        String fullUrl = lowerCaseUrl.substring(0, lowerCaseUrl.indexOf(suffix)) + UrlRules.extraSuffixes[i];
                                        extractionPart = fullUrl.substring(fileName.lastIndexOf(""));
                                        if (extractionPart.contains("") || extractionPart.contains("")) {
                                            extractionPart = urlHash + suffix;
                                        }
                                        break;
                                    }
                                    i++;
                                }
                            }
                            // A 45-character tail loses its first 15 characters, which keeps the
                            // matched suffix at the end.
                            if (extractionPart.length() > 30) {
                                extractionPart = extractionPart.substring(extractionPart.length() - 30);
                            }
                            emptyString();
                            noOp("", "");
                            extractionPart = extractionPart.replace("", "");
                            // Only a derivation that finishes without an exception reaches this
                            // assignment; any earlier failure leaves fileName as the original URL.
                            fileName = extractionPart;
                        }
                    } catch (Exception e) {
                    }
                    // keep only the tail of long names
                    if (fileName.length() > 40) {
                        emptyString();
                        noOp("", "");
                        // A 100-character name keeps indices 60 through 99 after the literal
                        // prefix.
                        fileName = "" + fileName.substring(fileName.length() - 40);
                    }
                    Activity activConst = (Activity)this.activity;
                    // The theme constructor leaves the fields at their defaults, so the setup done
                    // by MessageDialog(Activity) is repeated here. The activity is assigned first
                    // because onCreate inflates the layout from it and show checks it.
                    MessageDialog dialog = new MessageDialog(activConst, R.style.MessageDialog);
                    dialog.width = 0;
                    dialog.height = 300;
                    dialog.titleText = null;
                    dialog.messageHtml = null;
                    dialog.leftText = null;
                    dialog.rightText = null;
                    dialog.leftListener = null;
                    dialog.rightListener = null;
                    try {
                        dialog.activity = activConst;
                        Window window = dialog.getWindow();
                        int width = dialog.width = activConst.getResources().getDimensionPixelSize(R.dimen.dialog_width);
                        dialog.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.width = width;
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(lp);
                        // The later setCancelable(false) overrides this, so back presses and
                        // outside touches do not close the confirmation.
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(true);
                    } catch (Exception e) {
                        MessageDialog.showErrorDialog(activConst, e.getLocalizedMessage());
                    }
                    dialog.titleText = activ.getString(R.string.download_title);
                    dialog.setCancelable(false);
                    // The display name fills the placeholder in download_confirm_fmt, and
                    // MessageDialog.onCreate renders the result through Html.fromHtml.
                    dialog.messageHtml = String.format(activConst.getString(R.string.download_confirm_fmt), new Object[]{fileName});
                    String left = activConst.getString(R.string.ok);
                    // OK goes on the left button and cancel on the right. DialogButtonListener
                    // dismisses the dialog after whichever listener runs.
                    DialogClickListener r1 = new DialogClickListener(4, this);
                    dialog.leftText = left;
                    dialog.leftListener = r1;
                    String right = activConst.getString(R.string.cancel);
                    ClickAction r2 = new ClickAction(8);
                    dialog.rightText = right;
                    dialog.rightListener = r2;
                    dialog.show();
                }
                emptyString();
                break;
            default:
                Object result = null;
                try {
                    // If the call throws, the exception is swallowed and the posted TaskRunnable
                    // carries a null result.
                    result = ((CallableTask)this.activity).call();
                } catch (Exception e) {
                }
                int taskId = 13;
                boolean isSuccess = false;
                // Posting through the Handler makes the TaskRunnable run on that Handler's looper
                // thread.
                TaskRunnable runnable = new TaskRunnable((FontResultCallback)this.url, result, taskId, isSuccess);
                ((Handler)this.page).post(runnable);
                emptyString();
                break;
        }
    }
}
