/*
 * Static helpers shared across the browser: byte-count formatting, a lazily created shared
 * callback, a short device code hashed from the serial number, runtime permission checks and
 * requests, status-bar colouring with icon contrast chosen from the colour's luminance, a dialog
 * that shows the device code, and toast display. Beyond the call, shared state lives in the static
 * fields: sharedCallback is created once under LOCK, and toast is a single instance reused by
 * showToast. showCopyDialog depends on getDeviceHash for the value it displays. Permission helpers
 * report either through a boolean return or through a ResultCallback.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import callback.ResultCallback;
import color.LuminanceCache;
import dialog.CancelAction;
import app.runner.TaskRunnable;
import compat.PermissionHelper;


/**
 * Every member is static, and the abstract modifier prevents direct construction.
 */
public abstract class AppUtils {
    /**
     * Created on first use by getSharedCallback; direct assignment to this public field happens
     * outside LOCK.
     */
    public static ResultCallback sharedCallback;
    public static SharedPreferences preferences;
    /**
     * Single toast reused by showToast, so successive calls update one toast instead of creating a
     * new one each time.
     */
    public static Toast toast;
    public static int textZoom = 100;
    /**
     * Monitor that guards the lazy creation of sharedCallback.
     */
    public static final Object LOCK = new Object();

    static {
        emptyText();
    }

    /**
     * Divides the byte count by the largest power of 1024 it reaches and formats the quotient with
     * a DecimalFormat built from a decoded pattern. Example: 1536 is at least 1024 but below
     * 1048576, so 1536 / 1024.0 = 1.5 is formatted.
     */
    public static String formatFileSize(long size) {
        emptyText();
        noOp("", "");
        String pattern = StringDecoder.decode("");
        NumberFormat format = new DecimalFormat(pattern);
        // Zero returns before any formatting; a negative value is below 1024, so it takes the
        // first branch unscaled.
        if (size == 0L) {
            emptyText();
            noOp("", "");
            emptyText();
            return "";
        }
        String result;
        // The thresholds are 1024, 1024^2 and 1024^3, and the division is in double so fractions
        // reach the formatter. Every value from 1073741824 up is expressed in the largest unit.
        if (size < 1024L) {
            String text = format.format((double) size);
            emptyText();
            noOp("", "");
            result = text + "";
        } else if (size < 1048576L) {
            String text = format.format(size / 1024.0D);
            emptyText();
            noOp("", "");
            result = text + "";
        } else if (size < 1073741824L) {
            String text = format.format(size / 1048576.0D);
            emptyText();
            result = text + "";
        } else {
            String text = format.format(size / 1.073741824E9D);
            emptyText();
            result = text + "";
        }
        emptyText();
        return result;
    }

    /**
     * Lazily creates the shared ResultCallback, constructed with 11 and false, inside LOCK so
     * concurrent first calls still produce one instance. The field is copied to a local inside the
     * lock and returned after it.
     */
    public static ResultCallback getSharedCallback() {
        ResultCallback callback;
        synchronized (LOCK) {
            if (sharedCallback == null) {
                sharedCallback = new ResultCallback(11, false);
            }
            callback = sharedCallback;
        }
        emptyText();
        return callback;
    }

    /**
     * Hashes the device serial with MessageDigest, writes each digest byte as two lowercase hex
     * digits, and keeps the first six characters. If the digest algorithm is unavailable, the
     * unhashed serial text is returned instead.
     */
    public static String getDeviceHash(Activity paramActivity) {
        paramActivity.getContentResolver();
        emptyText();
        noOp("", "");
        String str3 = "" + Build.SERIAL;
        try {
            emptyText();
            MessageDigest localMessageDigest = MessageDigest.getInstance("");
            byte[] arrayOfByte3 = localMessageDigest.digest(str3.getBytes());
            StringBuilder localStringBuilder1 = new StringBuilder();
            int i = 0;
            while (i < arrayOfByte3.length) {
                // Masking with 0xFF maps the signed byte to 0..255 so negative bytes don't print
                // as eight hex digits; values below 16 get a leading 0, so byte 0x0A becomes 0a.
                String str5 = Integer.toHexString(arrayOfByte3[i] & 0xFF);
                if (str5.length() < 2) {
                    localStringBuilder1.append(0);
                }
                localStringBuilder1.append(str5);
                i++;
            }
            // substring(0, 6) needs at least three digest bytes; this six-character prefix is what
            // showCopyDialog displays.
            str3 = localStringBuilder1.toString().substring(0, 6);
        } catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
            localNoSuchAlgorithmException.printStackTrace();
            emptyText();
            return str3;
        }
        emptyText();
        return str3;
    }

    /**
     * On API levels above 21, checks four permissions named by decoded strings and, if any one is
     * not granted, requests all four in a single call. Nothing is returned to the caller.
     */
    public static void checkAndRequestPermissions(Activity paramActivity) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            emptyText();
            String str2 = StringDecoder.decode("");
            int myPermission = PermissionHelper.check(paramActivity, str2);
            emptyText();
            noOp("", "");
            String str4 = StringDecoder.decode("");
            emptyText();
            noOp("", "");
            String str5 = StringDecoder.decode("");
            emptyText();
            String str6 = StringDecoder.decode("");
            // 0 is the value of PERMISSION_GRANTED, so the first test matches the other three. The
            // request lists the same four names in a different order.
            if (myPermission != 0
                    || PermissionHelper.check(paramActivity, str6) != PackageManager.PERMISSION_GRANTED
                    || PermissionHelper.check(paramActivity, str5) != PackageManager.PERMISSION_GRANTED
                    || PermissionHelper.check(paramActivity, str4) != PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.request(paramActivity, new String[]{str5, str4, str2, str6});
            }
        }
        emptyText();
    }

    /**
     * 判断应用权限
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // Returns true only when every non-null, non-empty name is granted, because the loop stops
        // at the first denied one. A null context, an empty array, or an array of only null or
        // empty names leaves flag false, and a null array throws when the loop starts. Each
        // checked name and its result are logged.
        boolean flag = false;
        if (context != null) {
            for (String permission : permissions) {
                if (permission != null) {
                    emptyText();
                    noOp("", "");
                    if (!permission.equals("")) {
                        flag = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                        emptyText();
                        noOp("", "");
                        String message = permission + "" + flag;
                        emptyText();
                        Log.i(StringDecoder.decode(""), message);
                        if (!flag) {
                            break;
                        }
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Calls the callback exactly once: TRUE when all permissions are granted, when the list is
     * empty, or when the API level is below 23. Otherwise it requests the full list and reports
     * FALSE at once, without waiting for the user's answer. A null activity returns without
     * calling the callback.
     */
    public static void requestPermissionsAndNotify(Activity activity, ResultCallback callback, String... permissions) {
        if (activity == null) {
            emptyText();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int count = permissions.length;
            int index = 0;
            while (true) {
                if (index >= count) {
                    callback.onResult(Boolean.TRUE);
                    break;
                }
                // On the first missing permission, the whole array is requested, including ones
                // already granted, and the loop ends.
                if (PermissionHelper.check(activity, permissions[index]) != PackageManager.PERMISSION_GRANTED) {
                    PermissionHelper.request(activity, permissions);
                    callback.onResult(Boolean.FALSE);
                    break;
                }
                index++;
            }
        } else {
            callback.onResult(Boolean.TRUE);
        }
        emptyText();
    }

    /**
     * Paints the status bar with the given colour and chooses light-status-bar mode from the
     * colour's relative luminance. Clearing FLAG_TRANSLUCENT_STATUS and adding
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
     */
    public static void applyStatusBarStyle(Activity activity, int backgroundColor) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(backgroundColor);
        // A per-thread three-element array from LuminanceCache holds the XYZ result; it is created
        // and stored on the first call from each thread.
        ThreadLocal cache = LuminanceCache.tempArray;
        double[] xyz = (double[]) cache.get();
        if (xyz == null) {
            xyz = new double[3];
            cache.set(xyz);
        }
        int red = Color.red(backgroundColor);
        int green = Color.green(backgroundColor);
        int blue = Color.blue(backgroundColor);
        if (xyz.length != 3) {
            emptyText();
            noOp("", "");
            String str = StringDecoder.decode("");
            throw new IllegalArgumentException(str);
        }
        // Each channel is linearised with the sRGB transfer curve: small values are divided by
        // 12.92, and the rest use ((c + 0.055) / 1.055)^2.4. For 128, 128/255 = 0.502 becomes
        // about 0.216.
        double v1 = red / 255.0D;
        if (v1 < 0.04045D) {
            v1 /= 12.92D;
        } else {
            v1 += 0.055D;
            v1 /= 1.055D;
            v1 = Math.pow(v1, 2.4D);
        }
        double v2 = green / 255.0D;
        if (v2 < 0.04045D) {
            v2 /= 12.92D;
        } else {
            v2 += 0.055D;
            v2 /= 1.055D;
            v2 = Math.pow(v2, 2.4D);
        }
        double v3 = blue / 255.0D;
        if (v3 < 0.04045D) {
            v3 /= 12.92D;
        } else {
            v3 += 0.055D;
            v3 /= 1.055D;
            v3 = Math.pow(v3, 2.4D);
        }
        // Linear RGB is converted to CIE XYZ scaled to 0..100, and Y is the relative luminance.
        // White gives Y = 100; mid-grey 128,128,128 gives about 21.6, which falls below the 50
        // cut-off.
        xyz[0] = (0.1805D * v3 + (0.3576D * v2 + 0.4124D * v1)) * 100.0D;
        double y = xyz[1] = (0.0722D * v3 + (0.7152D * v2 + 0.2126D * v1)) * 100.0D;
        xyz[2] = (v3 * 0.9505D + (v2 * 0.1192D + v1 * 0.0193D)) * 100.0D;
        // Light backgrounds get dark status bar icons
        if (y / 100.0D >= 0.5D) {
            // setSystemUiVisibility replaces the whole flag set, so both branches also clear any
            // other system UI flags on the decor view. The light flag only has an effect from API
            // 23.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            window.getDecorView().setSystemUiVisibility(0);
        }
        emptyText();
    }

    /**
     * Builds a vertical form with a label from paramString1, a second label, a read-only
     * selectable field holding getDeviceHash's value, a third label, and an empty editable field.
     * The positive button hands the input field, the hash field and paramString2 to
     * ChoiceDialogHelper, and the negative button uses CancelAction. setCancelable(false) stops
     * back or an outside touch from dismissing the dialog, and a DialogKeyListener receives key
     * events.
     */
    public static void showCopyDialog(BrowserActivity paramBrowserActivity, String paramString1, String paramString2) {
        LinearLayout localLinearLayout = new LinearLayout(paramBrowserActivity);
        TextView localTextView1 = new TextView(paramBrowserActivity);
        emptyText();
        localTextView1.setText(paramString1.concat(StringDecoder.decode("")));
        localLinearLayout.addView(localTextView1);
        TextView localTextView2 = new TextView(paramBrowserActivity);
        emptyText();
        noOp("", "");
        localTextView2.setText(StringDecoder.decode(""));
        localLinearLayout.addView(localTextView2);
        EditText localEditText1 = new EditText(paramBrowserActivity);
        localEditText1.setText(getDeviceHash(paramBrowserActivity));
        // -1 for both dimensions is MATCH_PARENT.
        localEditText1.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // Input type 0 (TYPE_NULL) with no key listener keeps the hash field from raising a
        // keyboard or being edited, while setTextIsSelectable still allows selection. Taps go to
        // CopyTextClickListener.
        localEditText1.setInputType(0);
        localEditText1.setKeyListener(null);
        localEditText1.setTextIsSelectable(true);
        localEditText1.setOnClickListener(new CopyTextClickListener(paramBrowserActivity, localEditText1));
        localLinearLayout.addView(localEditText1);
        TextView localTextView3 = new TextView(paramBrowserActivity);
        emptyText();
        noOp("", "");
        localTextView3.setText(StringDecoder.decode(""));
        localLinearLayout.addView(localTextView3);
        EditText localEditText2 = new EditText(paramBrowserActivity);
        localEditText2.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        localLinearLayout.addView(localEditText2);
        // Orientation 1 is LinearLayout.VERTICAL; the padding is 10 pixels on each side.
        localLinearLayout.setOrientation(1);
        localLinearLayout.setPadding(10, 10, 10, 10);
        AlertDialog localAlertDialog = new AlertDialog.Builder(paramBrowserActivity).create();
        emptyText();
        localAlertDialog.setTitle(StringDecoder.decode(""));
        localAlertDialog.setView(localLinearLayout);
        ChoiceDialogHelper dialogListener = new ChoiceDialogHelper(localEditText2, paramBrowserActivity, localEditText1, paramString2);
        emptyText();
        // Button code -1 is BUTTON_POSITIVE, and -2 below is BUTTON_NEGATIVE.
        localAlertDialog.setButton(-1, StringDecoder.decode(""), dialogListener);
        CancelAction cancelAction = new CancelAction(2, paramBrowserActivity);
        emptyText();
        noOp("", "");
        localAlertDialog.setButton(-2, StringDecoder.decode(""), cancelAction);
        localAlertDialog.setCancelable(false);
        localAlertDialog.setOnKeyListener(new DialogKeyListener(1));
        localAlertDialog.show();
        emptyText();
    }

    /**
     * Runs a TaskRunnable built from the text, kind 4 and the activity on the UI thread. When
     * called from another thread, runOnUiThread posts the task and this method returns at once.
     */
    public static void showToastOnUiThread(Activity activity, String text) {
        activity.runOnUiThread(new TaskRunnable(text, 4, activity));
        emptyText();
    }

    /**
     * Reuses one static toast: the first call creates it from the application context so the
     * cached toast holds no activity, and later calls only change its text before showing it. If
     * any step throws, for example on a thread without a Looper, a fresh toast is posted to the
     * main looper with the given context, and the cached field is left as it was.
     */
    public static void showToast(Context context, String text) {
        try {
            Toast current = toast;
            if (current != null) {
                current.setText(text);
            } else {
                toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
        }
        emptyText();
    }

    // Placeholder hook with no effect; always returns an empty string.
    public static String emptyText() {
        return "";
    }

    // Placeholder hook with no effect.
    public static void noOp(String s, String s1) {}
}
