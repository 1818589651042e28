/*
 * Handles clicks for several browser dialogs, picking behaviour by the kind fixed at construction
 * and reading target to match it. Kinds 0 to 3 cast target to BrowserActivity, and any other kind
 * casts it to a DialogTask carrying a url and an activity. Kinds 0 and 1 dismiss the dialog, then
 * start an intent or request permissions. Kind 2 starts one of three activities for result, chosen
 * by the clicked item index. Kind 3 finishes the activity, and the default branch wires the bottom
 * bar to download controls and starts the download at once.
 */
package app.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import compat.PermissionHelper;
import app.util.AppUtils;

import java.io.File;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public static String emptyString()                 { return ""; }
    public static void   discard(String a, String b){}

    /**
     * Selects the branch in onClick. Any value outside 0 to 3 falls to the download branch, so
     * kind and target must agree or the cast throws a ClassCastException.
     */
    public final int    kind;
    public final Object target;

    public DialogClickListener(int kind, Object target) {
        this.kind   = kind;
        this.target = target;
        emptyString();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BrowserActivity activity;
        switch (kind) {

            case 0:
                dialog.dismiss();
                emptyString();
                // The intent carries only an action taken from StringDecoder, with no data or
                // extras, and it is started only after the dialog has been dismissed.
                String urlStr = StringDecoder.decode("");
                activity  = (BrowserActivity) target;
                activity.startActivity(new Intent(urlStr));
                emptyString();
                return;

            case 1:
                dialog.dismiss();
                activity = (BrowserActivity) target;
                // Requests the permission set held statically on BrowserActivity.
                PermissionHelper.request(activity, BrowserActivity.permissions);
                emptyString();
                return;

            // Here which is the index of the clicked list item. Indexes 0, 1 and 2 each start an
            // activity for result, and any other index starts nothing. This branch does not
            // dismiss the dialog.
            case 2:
                activity = (BrowserActivity) target;
                if (which == 0) {
                    emptyString();
                    String intentAction = StringDecoder.decode("");
                    Intent cameraIntent = new Intent(intentAction);
                    // The name is the current time in milliseconds plus a fixed suffix, so a clock
                    // of 1234 gives 1234 followed by the suffix. A leftover file with that name is
                    // deleted; otherwise the parent directory is created.
                    File photoFile = new File(activity.getFilesDir(),
                            System.currentTimeMillis() + StringDecoder.decode(""));
                    if (photoFile.exists()) {
                        if (photoFile.exists()) {
                            photoFile.delete();
                        }
                    } else {
                        photoFile.getParentFile().mkdirs();
                    }
                    try {
                        cameraIntent = new Intent(intentAction);
                        // The authority is the package name plus a suffix and must match a
                        // FileProvider declared for the app, or getUriForFile throws and the catch
                        // branch runs.
                        Uri uri = FileProvider.getUriForFile(activity,
                                activity.getPackageName() + StringDecoder.decode(""),
                                photoFile);
                        // The URI is stored on the activity before launch so the result handler
                        // can locate the output file; request code 11 tells this launch apart from
                        // the 10000 ones.
                        activity.captureUri = uri;
                        cameraIntent.putExtra(StringDecoder.decode(""), uri);
                        activity.startActivityForResult(cameraIntent, 11);
                    } catch (Exception e) {
                        // On any exception the message is shown as a toast and the pending file
                        // chooser is cancelled through the activity.
                        AppUtils.showToast(activity, e.getMessage());
                        activity.cancelFileChooser();
                    }
                    emptyString();
                    return;
                }
                emptyString();
                // The title is shared by the index 1 and index 2 choosers, which both use request
                // code 10000.
                String chooserTitle = StringDecoder.decode("");
                if (which == 1) {
                    emptyString();
                    String videoIntentAction = StringDecoder.decode("");
                    Intent videoIntent = new Intent(videoIntentAction);
                    emptyString();
                    videoIntent.addCategory(StringDecoder.decode(""));
                    emptyString();
                    discard("", "");
                    videoIntent.setType(StringDecoder.decode(""));
                    activity.startActivityForResult(Intent.createChooser(videoIntent, chooserTitle), 10000);
                } else if (which == 2) {
                    emptyString();
                    String fileIntentAction = StringDecoder.decode("");
                    Intent fileIntent = new Intent(fileIntentAction);
                    emptyString();
                    discard("", "");
                    fileIntent.setType("");
                    activity.startActivityForResult(Intent.createChooser(fileIntent, chooserTitle), 10000);
                }
                emptyString();
                return;

            case 3:
                ((BrowserActivity) target).finish();
                emptyString();
                return;

            default: 
                DialogTask dt = (DialogTask) target;
                String dlUrl  = (String) dt.url;
                activity      = (BrowserActivity) dt.activity;
                activity.bottomBar.setVisibility(View.VISIBLE);
                // performClick runs the new DownloadClickListener right away, so the download
                // starts as soon as this item is chosen. The right and center buttons then get
                // ActionClickListener kinds 2 and 3.
                activity.leftButton.setOnClickListener(new DownloadClickListener(activity, dlUrl));
                activity.leftButton.performClick();
                activity.rightButton .setOnClickListener(new ActionClickListener(activity, 2));
                activity.centerButton.setOnClickListener(new ActionClickListener(activity, 3));
                dialog.dismiss();
                emptyString();
        }
    }
}
