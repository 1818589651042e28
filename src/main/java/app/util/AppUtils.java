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


public abstract class AppUtils {
    public static ResultCallback sharedCallback;
    public static SharedPreferences preferences;
    public static Toast toast;
    public static int textZoom = 100;
    public static final Object LOCK = new Object();

    static {
        emptyText();
    }

    public static String formatFileSize(long paramLong) {
        emptyText();
        noOp("", "");
        String str1 = StringDecoder.decode("");
        NumberFormat localDecimalFormat = new DecimalFormat(str1);
        if (paramLong == 0L) {
            emptyText();
            noOp("", "");
            emptyText();
            return "";
        }
        String result;
        if (paramLong < 1024L) {
            String str3 = localDecimalFormat.format((double) paramLong);
            emptyText();
            noOp("", "");
            result = str3 + "";
        } else if (paramLong < 1048576L) {
            String str6 = localDecimalFormat.format(paramLong / 1024.0D);
            emptyText();
            noOp("", "");
            result = str6 + "";
        } else if (paramLong < 1073741824L) {
            String str9 = localDecimalFormat.format(paramLong / 1048576.0D);
            emptyText();
            result = str9 + "";
        } else {
            String str11 = localDecimalFormat.format(paramLong / 1.073741824E9D);
            emptyText();
            result = str11 + "";
        }
        emptyText();
        return result;
    }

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
                String str5 = Integer.toHexString(arrayOfByte3[i] & 0xFF);
                if (str5.length() < 2) {
                    localStringBuilder1.append(0);
                }
                localStringBuilder1.append(str5);
                i++;
            }
            str3 = localStringBuilder1.toString().substring(0, 6);
        } catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
            localNoSuchAlgorithmException.printStackTrace();
            emptyText();
            return str3;
        }
        emptyText();
        return str3;
    }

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

    public static void requestPermissionsAndNotify(Activity paramActivity, ResultCallback paramCallback, String... paramArrayOfString) {
        if (paramActivity == null) {
            emptyText();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int m = paramArrayOfString.length;
            int k = 0;
            while (true) {
                if (k >= m) {
                    paramCallback.onResult(Boolean.TRUE);
                    break;
                }
                if (PermissionHelper.check(paramActivity, paramArrayOfString[k]) != PackageManager.PERMISSION_GRANTED) {
                    PermissionHelper.request(paramActivity, paramArrayOfString);
                    paramCallback.onResult(Boolean.FALSE);
                    break;
                }
                k++;
            }
        } else {
            paramCallback.onResult(Boolean.TRUE);
        }
        emptyText();
    }

    public static void applyStatusBarStyle(Activity paramActivity, int backgroundColor) {
        Window window = paramActivity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(backgroundColor);
        ThreadLocal threadLocal1 = LuminanceCache.tempArray;
        double[] arrayOfDouble1 = (double[]) threadLocal1.get();
        if (arrayOfDouble1 == null) {
            arrayOfDouble1 = new double[3];
            threadLocal1.set(arrayOfDouble1);
        }
        int red = Color.red(backgroundColor);
        int green = Color.green(backgroundColor);
        int blue = Color.blue(backgroundColor);
        if (arrayOfDouble1.length != 3) {
            emptyText();
            noOp("", "");
            String str = StringDecoder.decode("");
            throw new IllegalArgumentException(str);
        }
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
        arrayOfDouble1[0] = (0.1805D * v3 + (0.3576D * v2 + 0.4124D * v1)) * 100.0D;
        double y = arrayOfDouble1[1] = (0.0722D * v3 + (0.7152D * v2 + 0.2126D * v1)) * 100.0D;
        arrayOfDouble1[2] = (v3 * 0.9505D + (v2 * 0.1192D + v1 * 0.0193D)) * 100.0D;
        // Light backgrounds get dark status bar icons
        if (y / 100.0D >= 0.5D) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            window.getDecorView().setSystemUiVisibility(0);
        }
        emptyText();
    }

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
        localEditText1.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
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
        localLinearLayout.setOrientation(1);
        localLinearLayout.setPadding(10, 10, 10, 10);
        AlertDialog localAlertDialog = new AlertDialog.Builder(paramBrowserActivity).create();
        emptyText();
        localAlertDialog.setTitle(StringDecoder.decode(""));
        localAlertDialog.setView(localLinearLayout);
        ChoiceDialogHelper dialogListener = new ChoiceDialogHelper(localEditText2, paramBrowserActivity, localEditText1, paramString2);
        emptyText();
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

    public static void showToastOnUiThread(Activity paramActivity, String paramString) {
        paramActivity.runOnUiThread(new TaskRunnable(paramString, 4, paramActivity));
        emptyText();
    }

    public static void showToast(Context paramContext, String paramString) {
        try {
            Toast localToast1 = toast;
            if (localToast1 != null) {
                localToast1.setText(paramString);
            } else {
                toast = Toast.makeText(paramContext.getApplicationContext(), paramString, Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (Exception localException) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(paramContext, paramString, Toast.LENGTH_SHORT).show());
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
