/*
 * BrowserActivity shows a web page in one of two web views and sends navigation, uploads, back
 * presses and downloads to whichever one is active: x5WebView when currentWebView is a
 * BaseWebView, sysWebView otherwise. onCreate reads AppConfig, SettingsStore and saved preferences
 * to set up the window, ask for permissions, bind views and click listeners (ActionClickListener
 * takes an action code), show notice and expiry dialogs, and register for EventBus messages that
 * load URLs. Pending file-chooser callbacks are kept in fields between the chooser launch and
 * onActivityResult, and each path that answers one sets it back to null. The static helpers work
 * out a download file name from response headers, following redirects, or from the URL path.
 */
package app.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.okdownload.DownloadTask;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import alert.AlertDialogImpl;
import alert.DialogBuilder;
import alert.DialogParams;
import app.web.touch.GestureWebView;
import app.web.touch.TouchWebView;
import app.web.browser.widget.BaseWebView;
import compat.PermissionHelper;
import config.AppConfig;
import constants.Constants;

import display.CutoutHelper;
import app.runner.TaskRunnable;
import app.util.AppUtils;
import util.DownloadRunnable;
import util.ExpiredClickListener;
import util.MessageEvent;
import util.NoticeCancelListener;
import util.SettingsStore;
import util.TouchBlocker;
import app.util.UrlRules;
import app.util.WebMessageHandler;
import app.webview.ClickAction;
import app.webview.DialogClickHandler;

public class BrowserActivity extends Activity {
    /**
     * Filled once in the static initializer with two decoded strings.
     */
    public static final String[] URL_PREFIXES;
    /**
     * Compiled once, case-insensitive. decodeUrlParam takes group 1 of its first match as the
     * candidate file name.
     */
    public static final Pattern VALUE_PATTERN;
    /**
     * Static, so every instance in the process shares it. handleBackExit measures the 2000 ms
     * double-press window from this value.
     */
    public static long lastBackPressTime;
    /**
     * Read and write external storage, the pair used for storage access before scoped storage.
     */
    public static final String[] permissions = {android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * onActivityResult and handleFileChooserResult pass a result to the upload callbacks only when
     * the request code equals this value.
     */
    private static final int FILECHOOSER_RESULTCODE = 10000;

    static {
        // Runs once when the class loads. lastBackPressTime starts at load time, so a first back
        // press within two seconds of loading already counts as the second press of a pair and
        // exits without the toast.
        emptyString();
        String[] values = new String[2];
        values[0] = StringDecoder.decode("");
        emptyString();
        values[1] = StringDecoder.decode("");
        URL_PREFIXES = values;
        emptyString();
        VALUE_PATTERN = Pattern.compile(StringDecoder.decode(""), Pattern.CASE_INSENSITIVE);
        lastBackPressTime = System.currentTimeMillis();
        emptyString();
    }

    public TextView tabCounter;
    public Button tabOne;
    public Button tabTwo;
    public Button tabThree;
    public View addTabButton;
    public AlertDialogImpl permissionDialog;
    public DownloadTask downloadTask;
    /**
     * Set to this at the start of onCreate. handleBackExit and setFullscreen read strings and the
     * window through it, so they need onCreate to have run.
     */
    public BrowserActivity host;
    /**
     * Single-Uri upload callback for the X5 view; onActivityResult answers it only when
     * uploadMessages is null.
     */
    public ValueCallback uploadMessage;
    /**
     * Multi-Uri upload callback for the X5 view. It takes priority over uploadMessage whenever
     * both are set.
     */
    public ValueCallback uploadMessages;
    /**
     * Upload callback for the system WebView. It is used only when currentWebView is not a
     * BaseWebView.
     */
    public android.webkit.ValueCallback systemUploadMessages;
    public PopupWindow gesturePopup;
    public TextView maskLayer;
    public FrameLayout newWindowContainer;
    public WebView webOne;
    public FrameLayout actionLayout;
    public ViewGroup mainWebViewLayout;
    public ViewGroup addressBarLayout;
    /**
     * Uri handed to the waiting upload callback when request code 11 returns RESULT_OK.
     */
    public Uri captureUri;
    /**
     * Its runtime type picks the engine everywhere: a BaseWebView means x5WebView is used, any
     * other view means sysWebView. While it is null, loadUrl and onNewIntent do nothing and
     * onDestroy destroys neither view.
     */
    public ViewGroup currentWebView;
    public GestureWebView x5WebView;
    public TouchWebView sysWebView;
    public View bottomBar;
    public TextView statusText;
    public Button leftButton;
    public Button centerButton;
    public Button rightButton;
    public ImageButton backButton;
    public ImageButton forwardButton;
    public ImageButton menuButton;
    public ImageButton searchButton;
    public ImageButton refreshButton;
    public ImageView clearButton;
    public EditText addressBar;
    /**
     * Parsed from the launch intent's data in onCreate. When set, loadHomePage loads it instead of
     * the configured home page.
     */
    public URL intentUrl;
    public final Handler mainHandler = MainApplication.mainHandler;
    public String homeUrl = "";
    public ProgressBar progressBar = null;
    /**
     * Written by checkStoragePermission and by onRequestPermissionsResult for request code 1, so
     * it reflects whichever of them ran last.
     */
    public boolean storagePermissionGranted = false;
    /**
     * onCreate queues message 1 on it after a 10 ms delay, and onDestroy removes every pending
     * message and callback.
     */
    public final WebMessageHandler uiHandler = new WebMessageHandler(this);

    /**
     * Returns true when url starts with any of four decoded prefixes. The activity argument is not
     * read. A null url throws NullPointerException at the first startsWith.
     */
    public static boolean isAppScheme(BrowserActivity activity, String url) {
        emptyString();
        if ((!url.startsWith(StringDecoder.decode(""))) && (!url.startsWith(StringDecoder.decode(""))) && (!url.startsWith(StringDecoder.decode(""))) && (!url.startsWith(StringDecoder.decode("")))) {
            return false;
        }
        return true;
    }

    public static void openIntentUri(BrowserActivity activity, String url) {
        try {
            // URI_INTENT_SCHEME parses the intent: syntax, so action, data, extras and flags all
            // come from the page-supplied string.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // With component and selector cleared, the system resolves the intent by action, data
            // and the BROWSABLE category rather than by a target named in the URI.
            intent.setComponent(null);
            intent.setSelector(null);
            // Removes the four URI-grant flags so that flags written into the URI cannot give the
            // started activity read, write, persistable or prefix access to this app's content
            // URIs.
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            PackageManager manager = activity.getPackageManager();
            // When no activity handles the parsed intent, it is replaced by a plain intent built
            // from the raw URL. The branch depends on whether the URL contains a decoded marker,
            // and only in that branch is the data set through a separate call.
            if (manager.resolveActivity(intent, 0) == null) {
                emptyString();
                trace("", "");
                if (url.contains(StringDecoder.decode(""))) {
                    emptyString();
                    intent = new Intent(StringDecoder.decode(""));
                    Uri uri1 = Uri.parse(url);
                    intent.setData(uri1);
                } else {
                    emptyString();
                    trace("", "");
                    intent = new Intent(StringDecoder.decode(""), Uri.parse(url));
                }
            }
            // Parse errors and ActivityNotFoundException from startActivity both land in the catch
            // below, so a link that cannot be opened only produces a log entry.
            activity.startActivity(intent);
        } catch (Exception e) {
            emptyString();
            Log.e("", e.getMessage());
        }
        emptyString();
    }

    /**
     * Returns a fresh empty string each time. Callers ignore its result.
     */
    public static String emptyString() {
        return "";
    }

    /**
     * Takes the file name from the last path segment of url. If there is no slash, the slash is
     * the last character, or parsing or decoding throws, the name is built from the URL's hash
     * code instead.
     */
    public static String guessFileName(String url) {
        emptyString();
        trace("", "");

        try {
            // 从 URL 提取路径部分
            URL urlObj = new URL(url);
            // getPath drops the query and fragment, so parameters after '?' never reach the name.
            String path = urlObj.getPath();

            emptyString();
            trace("", "");

            if (path.endsWith("")) {
                path = path.substring(0, path.length() - 1);
            }

            int lastSlash = path.lastIndexOf('/');
            // Requires at least one character after the last slash. For a path like "/dir/" the
            // index equals length-1, so the segment branch is skipped and the hash-based name is
            // used.
            if (lastSlash >= 0 && lastSlash < path.length() - 1) {
                String fileName = path.substring(lastSlash + 1);

                // URL 解码
                fileName = URLDecoder.decode(fileName, StandardCharsets.UTF_8.name());

                if (fileName.contains("")) {
                    fileName = fileName.substring(0, fileName.indexOf(""));
                }

                emptyString();
                return fileName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 无法从 URL 提取时，用 URL 的哈希值生成文件名
        emptyString();
        trace("", "");
        // Math.abs(Integer.MIN_VALUE) stays negative, so for that one hash value the generated
        // name contains a minus sign.
        String randomName = StringDecoder.decode("") + Math.abs(url.hashCode()) + StringDecoder.decode("");
        emptyString();
        return randomName;
    }

    /**
     * 跟随重定向并解析下载文件名
     */
    public static String resolveRedirect(String url) {
        // Each call makes one request and, on 301, 302 or 303, recurses on the redirect target, so
        // the depth equals the number of redirect hops. 307 and 308 go to the final-response
        // branch. Any exception falls back to guessFileName for the URL at that level.
        HttpURLConnection conn = null;
        try {
            URL urlObj = new URL(url);
            conn = (HttpURLConnection) urlObj.openConnection();
            emptyString();
            conn.setRequestMethod(StringDecoder.decode(""));
            // Connect and read limits of 5000 ms each bound every hop, not the whole chain.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            emptyString();
            trace("", "");
            String propertyKey = StringDecoder.decode("");
            emptyString();
            conn.setRequestProperty(propertyKey, StringDecoder.decode(""));

            // getResponseCode sends the request; the timeouts and the request property must be set
            // before this line.
            int responseCode = conn.getResponseCode();

            if (responseCode == 301 || responseCode == 302 || responseCode == 303) {
                // 如果有重定向，继续解析
                emptyString();
                String nextUrl = conn.getHeaderField(StringDecoder.decode(""));
                // The recursive call returns before the finally below runs, so this hop's
                // connection stays open until the whole chain below it has finished.
                return resolveRedirect(nextUrl);
            } else {
                String fileName = null;
                emptyString();
                trace("", "");
                String headerValue = conn.getHeaderField(StringDecoder.decode(""));
                if (headerValue != null && !headerValue.isEmpty()) {
                    // decodeUrlParam returns null on failure, and an empty result is treated the
                    // same way, so both fall back to guessing from the URL.
                    fileName = decodeUrlParam(headerValue);
                    if (fileName != null && !fileName.isEmpty()) {
                        return fileName;
                    }
                }

                // url here is the address of this hop, so after redirects the guessed name comes
                // from the last redirect target, not from the URL first requested.
                fileName = guessFileName(url);
                return fileName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 从 URL 猜测文件名
            String fileName = guessFileName(url);
            return fileName;
        } finally {
            // Runs for every exit path of this level, including the recursive return and the
            // exception fallback.
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * 使用外部浏览器打开 URL
     * @param context 上下文对象
     * @param url 要打开的网址
     */
    public static void openInOtherBrowser(Activity context, String url) {
        // 获取 PackageManager 实例
        PackageManager packageManager = context.getPackageManager();
        // Lists every activity that handles a decoded action and category with MATCH_DEFAULT_ONLY,
        // then opens the URL in the first one whose lower-cased app label contains any of three
        // decoded substrings.
        emptyString();
        Intent browserIntent = new Intent(StringDecoder.decode(""), null);
        emptyString();
        browserIntent.addCategory(StringDecoder.decode(""));
        List<ResolveInfo> activities = packageManager.queryIntentActivities(
                browserIntent,
                PackageManager.MATCH_DEFAULT_ONLY
        );
        emptyString();
        String action = StringDecoder.decode("");
        if (activities != null && activities.size() > 0) {
            // 尝试打开外部浏览器
            for (ResolveInfo item : activities) {
                String appName = packageManager.getApplicationLabel(
                        item.activityInfo.applicationInfo).toString().toLowerCase(Locale.ROOT);
                emptyString();
                trace("", "");
                // Labels are lower-cased with Locale.ROOT, so the match does not depend on the
                // device's language rules.
                boolean isTarget = appName.contains(StringDecoder.decode("")) ||
                        appName.contains(StringDecoder.decode("")) ||
                        appName.contains(StringDecoder.decode(""));

                if (isTarget) {
                    Intent intent = new Intent();
                    intent.setAction(action);
                    intent.setData(Uri.parse(url));
                    // An explicit package and class name sends the URL to that one browser without
                    // showing a chooser.
                    intent.setClassName(
                            item.activityInfo.packageName,
                            item.activityInfo.name
                    );
                    context.startActivity(intent);
                    emptyString();
                    return;
                }
            }
        }

        // 否则弹出浏览器选择器
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setData(Uri.parse(url));
        // Shows the chooser only when at least one activity can view the URL; otherwise the method
        // returns without doing anything.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            intent.resolveActivity(context.getPackageManager());
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.strings_Please_Select_A_Browser)));
        }
        emptyString();
    }

    /**
     * 解析并解码头部字段中的参数
     * @param contentString 内容字符串
     * @return 解码后的值，失败时返回 null
     */
    public static String decodeUrlParam(String contentString) {
        // Gets a file name from a header value. The first form carries a charset and an encoded
        // value (groups 1 and 2) and is tried only when a decoded marker is present; if it fails
        // to match, VALUE_PATTERN is tried next. Every exception, including a null input, is
        // caught and ends in null.
        emptyString();
        trace("", "");
        emptyString();
        trace("", "");
        try {
            emptyString();
            if (contentString.contains(StringDecoder.decode(""))) {
                emptyString();
                trace("", "");
                Pattern pattern = Pattern.compile(
                        StringDecoder.decode(""),
                        Pattern.CASE_INSENSITIVE
                );
                Matcher matcher = pattern.matcher(contentString);
                if (matcher.find()) {
                    String charset = matcher.group(1);
                    String encodedValue = matcher.group(2);
                    try {
                        // group(1) is used as the charset name. An unknown name throws
                        // UnsupportedEncodingException, handled just below.
                        return URLDecoder.decode(encodedValue, charset);
                    } catch (UnsupportedEncodingException e) {
                        // The URLDecoder.decode(String, Charset) overload exists only from API 33.
                        // On older devices an unsupported charset drops through to the
                        // VALUE_PATTERN attempt below.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            String decoded = URLDecoder.decode(encodedValue, StandardCharsets.UTF_8);
                            emptyString();
                            return decoded;
                        }
                    }
                }
            }

            Matcher matcher = VALUE_PATTERN.matcher(contentString);
            if (matcher.find()) {
                String filename = matcher.group(1);
                if ((filename.startsWith("") && filename.endsWith("")) ||
                        (filename.startsWith("") && filename.endsWith(""))) {
                    // When the guard holds, the first and last characters are dropped. For a
                    // one-character value, substring(1, 0) throws and the method returns null.
                    filename = filename.substring(1, filename.length() - 1);
                }
                // Percent escapes in the plain value are decoded as UTF-8. A malformed escape
                // throws and is caught below.
                return URLDecoder.decode(filename, StandardCharsets.UTF_8.name());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        emptyString();
        return null;
    }

    // no-op
    public static void trace(String tag, String message) {
    }

    /**
     * 更新导航按钮状态
     */
    public final void updateNavButtons() {
        // Alpha 255 marks a button as usable and 120 as dimmed. Only the look changes; the click
        // listeners stay attached and the buttons stay clickable.
        if (currentWebView instanceof BaseWebView) {
            if (x5WebView.canGoBack()) {
                backButton.setAlpha(255);
            } else {
                backButton.setAlpha(120);
            }
            if (x5WebView.canGoForward()) {
                forwardButton.setAlpha(255);
            } else {
                forwardButton.setAlpha(120);
            }
        } else {
            if (sysWebView.canGoBack()) {
                backButton.setAlpha(255);
            } else {
                backButton.setAlpha(120);
            }
            if (sysWebView.canGoForward()) {
                forwardButton.setAlpha(255);
            } else {
                forwardButton.setAlpha(120);
            }
        }
        emptyString();
    }

    /**
     * 检查存储权限
     */
    public final boolean checkStoragePermission() {
        // Cleared first, so the result is true only when access is already held at the time of the
        // call. While a dialog is showing, the method returns false and the user's later answer
        // does not change this return value.
        storagePermissionGranted = false;
        int version = Build.VERSION.SDK_INT;
        // From API 30 the check is Environment.isExternalStorageManager, which the user grants in
        // system settings rather than in a runtime prompt.
        if (version >= Build.VERSION_CODES.R) {
            // Android 11+：必须引导用户手动开启
            if (!Environment.isExternalStorageManager()) {
                // 如果对话框已显示，先关闭，避免重复弹出
                if (permissionDialog != null) {
                    // Any dialog still held is dismissed and replaced, so permissionDialog refers
                    // to at most one dialog.
                    permissionDialog.dismiss();
                    permissionDialog = null;
                }
                DialogBuilder builder = new DialogBuilder(this);
                DialogParams params = (DialogParams) builder.params;
                params.title = params.context.getText(R.string.strings_tips);
                params.message = params.context.getText(R.string.strings_All_Files_Access_Permission_Is_Required);
                ClickAction clickAction = new ClickAction(6);
                params.negativeText = params.context.getText(R.string.cancel);
                params.negativeListener = clickAction;
                // Code 0 gives the API 30+ OK action. The API 24–29 dialog below uses code 1, and
                // only this dialog has a cancel button.
                DialogClickListener okListener = new DialogClickListener(0, this);
                params.positiveText = params.context.getText(R.string.strings_ok);
                params.positiveListener = okListener;
                (permissionDialog = builder.create()).show();
            } else { storagePermissionGranted = true; }
        } else if (version > Build.VERSION_CODES.M) { // API 24 到 29 动态申请
            emptyString();
            int permissionCheck = PermissionHelper.check(this, StringDecoder.decode(""));
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                    permissionDialog = null;
                }
                DialogBuilder builder = new DialogBuilder(this);
                DialogParams params = (DialogParams) builder.params;
                params.title = params.context.getText(R.string.strings_tips);
                params.message = params.context.getText(R.string.strings_All_Files_Access_Permission_Is_Required);
                DialogClickListener okListener = new DialogClickListener(1, this);
                params.positiveText = params.context.getText(R.string.strings_ok);
                params.positiveListener = okListener;
                (permissionDialog = builder.create()).show();
            } else { storagePermissionGranted = true; }
        } else { storagePermissionGranted = true; } // Android 6.0 及以下
        return storagePermissionGranted;
    }

    /**
     * 清理剪辑板
     */
    public final void clearClipboard() {
        // Writing the current clip back and then setting text replaces what other apps would read
        // from the clipboard. With no primary clip the first call throws, the catch swallows it,
        // and setText is skipped.
        emptyString();
        ClipboardManager clipboard =
                (ClipboardManager) getSystemService(StringDecoder.decode(""));
        if (clipboard != null) {
            try {
                clipboard.setPrimaryClip(clipboard.getPrimaryClip());
                emptyString();
                clipboard.setText("");
            } catch (Exception e) {
                // 部分设备可能不支持，静默失败不影响其他功能
            }
        }
        emptyString();
    }

    /**
     * 启用 X5内核杂项功能
     */
    public final void enableX5Misc() {
        // Does nothing unless x5WebView exists and has an X5 extension. The bundle holds two
        // boolean options and an int of 2, and is passed by a decoded method name to
        // invokeMiscMethod.
        com.tencent.smtt.sdk.WebView webView = this.x5WebView;
        if (webView != null && webView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            emptyString();
            data.putBoolean(StringDecoder.decode(""), true);
            emptyString();
            data.putBoolean(StringDecoder.decode(""), false);
            emptyString();
            trace("", "");
            data.putInt(StringDecoder.decode(""), 2);
            // 调用 X5杂项功能
            IX5WebViewExtension x5WebViewExtension = x5WebView.getX5WebViewExtension();
            emptyString();
            x5WebViewExtension.invokeMiscMethod(StringDecoder.decode(""), data);
        }
        emptyString();
    }

    /**
     * The order matters: window features, flags and orientation are set before setContentView;
     * every findViewById follows it; and a brought-to-front duplicate returns before any view is
     * inflated.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else because listeners created below may reach the activity through
        // host.
        host = this;
        // Apply app-wide settings from AppConfig
        if (AppConfig.immersive) {
            // Immersive mode: the window may lay out under system bars, and on API 28+
            // CutoutHelper adjusts the layout params before they are applied.
            int apiLevel = Build.VERSION.SDK_INT;
            Window window = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams lp = window.getAttributes();
            if (apiLevel >= Build.VERSION_CODES.P) {
                CutoutHelper.apply(lp);
            }
            window.setAttributes(lp);
            // App 页面的状态栏隐藏设置代码
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
            // requestWindowFeature must be called before setContentView, which happens further
            // down. Only API 27 and above make the call.
            if (apiLevel > 26) {
                this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        emptyString();
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, and nothing
        // here catches it, so AppConfig.statusBarColor must be a valid color string.
        if (!"".equals(AppConfig.statusBarColor)) {
            AppUtils.applyStatusBarStyle(this, Color.parseColor(AppConfig.statusBarColor));
        }
        emptyString();
        trace("", "");
        if (!"".equals(AppConfig.orientation)) {
            emptyString();
            trace("", "");
            // portrait is true only when the orientation setting matches the compared value; any
            // other setting selects landscape.
            boolean portrait = "".equals(AppConfig.orientation);
            this.setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // 被带到前台的重复实例直接关闭
        if ((this.getIntent().getFlags()
                & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // A duplicate instance brought to the front finishes before setContentView, so it has
            // no views, EventBus registration or listeners. onDestroy still runs for it and
            // destroys no web view, because currentWebView is null.
            finish();
            emptyString();
            return;
        }
        // A missing key is treated as the default value. flagMatched later decides both the
        // permission request and which overlay is shown.
        Hashtable hashtable = SettingsStore.table;
        emptyString();
        trace("", "");
        String TAG = StringDecoder.decode("");
        String storedValue = hashtable.containsKey(TAG)
                ? ((String) hashtable.get(TAG)) : (emptyString());
        emptyString();
        boolean flagMatched = storedValue.equals("");
        if (!AppConfig.tabsEnabled) {
            // With tabs disabled, flagMatched is forced true, so permissions are requested on
            // every start.
            flagMatched = true;
        }
        if (flagMatched) {
            requestPermissions();
        }

        // Every findViewById call below depends on this layout being inflated first.
        setContentView(R.layout.activity_browser);
        // -------------- 加载手势提示窗口 ------------------
        View gestureView = getLayoutInflater().inflate(R.layout.layout_gesture_popup, null);
        // The popup wraps its content and closes on an outside touch. Its forward and back rows
        // use action codes 5 and 11.
        gesturePopup = new PopupWindow(gestureView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gesturePopup.setOutsideTouchable(true);
        gestureView.findViewById(R.id.gesture_forward_layout).setOnClickListener(new ActionClickListener(this, 5));
        gestureView.findViewById(R.id.gesture_back_layout).setOnClickListener(new ActionClickListener(this, 11));

        // Guarded because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Intent receivedIntent = this.getIntent();
        if (receivedIntent != null) {
            try {
                // A launch without data makes getData() return null, and the NullPointerException
                // is caught and ignored. A non-URL scheme throws MalformedURLException. In both
                // cases intentUrl stays null and the home page is loaded.
                String scheme = receivedIntent.getData().toString();
                intentUrl = new URL(scheme);
            } catch (MalformedURLException e2) {
                e2.printStackTrace();
            } catch (Exception ignored) {
            }
        }
        // in Android 3.0 and later we can use hardware acceleration
        try {
            // Build.VERSION.SDK is the API level as a string; parsing failures are ignored and
            // leave the flag unset.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow()
                        .setFlags(
                                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

            }
        } catch (Exception ignored) {
        }

        addressBarLayout = (ViewGroup) findViewById(R.id.addressbar_layout);
        mainWebViewLayout = (ViewGroup) findViewById(R.id.click_main_webview);

        // Disable screenshot if configured
        if (!AppConfig.screenshotAllowed) {
            // FLAG_SECURE keeps the window out of screenshots, screen recordings and non-secure
            // displays.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        backButton = (ImageButton) findViewById(R.id.back);
        forwardButton = (ImageButton) findViewById(R.id.forward);
        menuButton = (ImageButton) findViewById(R.id.menu);
        searchButton = (ImageButton) findViewById(R.id.search);
        addressBar = (EditText) findViewById(R.id.editText);
        refreshButton = (ImageButton) findViewById(R.id.refresh);
        clearButton = (ImageView) findViewById(R.id.clear);
        bottomBar = findViewById(R.id.bottom_bar);
        statusText = (TextView) findViewById(R.id.status_text);
        leftButton = (Button) findViewById(R.id.left_button);
        centerButton = (Button) findViewById(R.id.center_button);
        rightButton = (Button) findViewById(R.id.right_button);
        // 侧边栏和底部导航栏显示控制
        findViewById(R.id.sidebar_layout).setVisibility(
                AppConfig.showSideBar ? View.VISIBLE : View.GONE);
        // Sidebar and footer start visible only when configured; setFullscreen later shows or
        // hides them only under the same settings.
        findViewById(R.id.footer_layout).setVisibility(
                AppConfig.showFooter ? View.VISIBLE : View.GONE);
        // Each ActionClickListener code selects one action: back 4, forward 6, refresh 7, search
        // 8, menu 9 and clear 10. The gesture popup and overlay views use other codes.
        backButton.setOnClickListener(new ActionClickListener(this, 4));
        forwardButton.setOnClickListener(new ActionClickListener(this, 6));
        addressBar.setOnKeyListener(new EnterKeyListener(this));
        refreshButton.setOnClickListener(new ActionClickListener(this, 7));
        addressBar.setOnFocusChangeListener(new UrlFocusListener(this));
        addressBar.addTextChangedListener(new SearchTextWatcher(this));
        searchButton.setOnClickListener(new ActionClickListener(this, 8));
        menuButton.setOnClickListener(new ActionClickListener(this, 9));
        // Handle clear button click
        clearButton.setOnClickListener(new ActionClickListener(this, 10));
        // Message 1 is queued with a 10 ms delay; how it is handled is defined in
        // WebMessageHandler.
        uiHandler.sendEmptyMessageDelayed(1, 10L);

        // 显示公告
        if (AppConfig.noticeEnabled) {
            // The dialog title is always the tips string, the body is AppConfig.noticeTitle, and
            // AppConfig.noticeMessage goes to the positive button's handler. The builder makes the
            // dialog non-cancelable in every case; showCancelButton is passed only to the negative
            // button's listener.
            String noticeTitle = AppConfig.noticeTitle;
            String noticeMessage = AppConfig.noticeMessage;
            boolean showCancelButton = AppConfig.noticeCancelable;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            Dialog noticeDialog = builder
                    .setTitle(getString(R.string.strings_tips)).setMessage(noticeTitle)
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.cancel), new NoticeCancelListener(showCancelButton))
                    .setPositiveButton(getString(R.string.strings_ok), new DialogClickHandler(noticeMessage, 2, this))
                    .create();
            if (!showCancelButton) {
                noticeDialog.setCancelable(false);
            }
            noticeDialog.show();
        }

        // 启动时自动下载
        if (AppConfig.downloadOnStart) {
            // The permission request below is asynchronous, so the download thread starts at once
            // without waiting for the user's answer.
            String downloadUrl = AppConfig.downloadUrl;
            boolean silentDownload = AppConfig.downloadSilent;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                emptyString();
                String permission = StringDecoder.decode("");
                // Checked only above API 21; a missing grant triggers a request for the decoded
                // permission together with a second one.
                int permissionCheck = PermissionHelper.check(this,
                        permission);
                if (PackageManager.PERMISSION_GRANTED != permissionCheck) {
                    emptyString();
                    trace("", "");
                    PermissionHelper.request(this,
                            new String[]{
                                    StringDecoder.decode(""),
                                    permission});
                }
            }
            Thread thread = new Thread(new DownloadRunnable(silentDownload, this, downloadUrl));
            thread.start();
        }

        // Code to run every time the app is opened
        dateNotice:
        if (AppConfig.dateNoticeEnabled) {
            // The labeled block lets an expired date skip both the remaining-time toast and the
            // copy-dialog checks through the break below.
            String promoUrl = AppConfig.promoUrl;
            String promoName = AppConfig.promoName;
            emptyString();
            String prefKey = StringDecoder.decode("");
            emptyString();
            trace("", "");
            int salt = Constants.salt;
            SharedPreferences settings = getPreferences(0);
            emptyString();
            trace("", "");
            String runOnceKey = StringDecoder.decode("");
            emptyString();
            // The expiry check runs only when the stored run-once value differs from the compared
            // value.
            if (!settings.getString(runOnceKey, "").equals("")) {
                String expiryDate = getPreferences(0).getString(prefKey, "");
                // Date(String) throws IllegalArgumentException for text it cannot parse, and
                // nothing here catches it. compareTo <= 0 counts an expiry equal to the current
                // instant as already expired.
                if (new Date(expiryDate).compareTo(new Date()) <= 0) {
                    AlertDialog.Builder builderDisable = new AlertDialog.Builder(this);
                    AlertDialog disableDialog = builderDisable.create();
                    emptyString();
                    trace("", "");
                    disableDialog.setMessage(StringDecoder.decode(""));
                    emptyString();
                    trace("", "");
                    disableDialog.setTitle(StringDecoder.decode(""));
                    disableDialog.setCancelable(false);
                    ExpiredClickListener expiredListener = new ExpiredClickListener(this, promoUrl, promoName);
                    emptyString();
                    disableDialog.setButton(Dialog.BUTTON_NEGATIVE, StringDecoder.decode(""), expiredListener);
                    disableDialog.show();
                    break dateNotice;
                }
                emptyString();
                trace("", "");
                // Not expired: a long toast shows the stored expiry date, re-read and formatted
                // with a decoded pattern between two decoded strings.
                Toast.makeText(this, StringDecoder.decode("") + new SimpleDateFormat(StringDecoder.decode("")).format(new Date(getPreferences(0).getString(prefKey, ""))) + StringDecoder.decode(""), Toast.LENGTH_LONG).show();
            }
            emptyString();
            String prefKey2 = StringDecoder.decode("");
            String alreadyCopied = getPreferences(0).getString(prefKey2, "");
            emptyString();
            trace("", "");
            // When the stored flag matches the compared value, the copy dialog appears only if the
            // saved hash differs from AppUtils.getDeviceHash; any other stored flag shows the
            // dialog every time.
            if (alreadyCopied.equals("")) {
                emptyString();
                String hashStored = getPreferences(0).getString(StringDecoder.decode(""), "");
                if (!hashStored.equals(AppUtils.getDeviceHash(this))) {
                    AppUtils.showCopyDialog(this, promoUrl, promoName);
                }
            } else {
                AppUtils.showCopyDialog(this, promoUrl, promoName);
            }
        }
        // The address bar is shown only in tab mode; loadHomePage hides it again once a page
        // loads.
        addressBarLayout.setVisibility(AppConfig.tabsEnabled ? View.VISIBLE : View.GONE);
        new EditText(this).setOnTouchListener(new TouchBlocker(2));
        // Find the Tab Counters
        tabCounter = (TextView) findViewById(R.id.tab_counter);

        // Find the Bottom Buttons
        tabOne = (Button) findViewById(R.id.tab_one);
        tabTwo = (Button) findViewById(R.id.tab_two);
        tabThree = (Button) findViewById(R.id.tab_three);

        // Find the new tab button
        addTabButton = findViewById(R.id.add_tab_button);

        // Disable screenshot if configured
        if (!AppConfig.screenshotAllowed) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // get current settings whether tabs enabled or not
        if (!AppConfig.tabsEnabled) {
            // Without tabs, the method ends here. webOne, newWindowContainer, actionLayout and
            // maskLayer stay null in this instance, and none of the window or overlay listeners
            // below are attached.
            emptyString();
            return;
        }

        // Find the Webview
        RelativeLayout webview_layout = (RelativeLayout) findViewById(R.id.webview_layout);
        // Views of the tab-mode overlay and the new-window container; the listeners attached to
        // them further down use action codes 12, 13, 14, 0 and 1.
        ImageView clickImage = (ImageView) findViewById(R.id.webview_back);
        webOne = (WebView) findViewById(R.id.web_one);
        newWindowContainer = (FrameLayout) findViewById(R.id.new_window_container);
        TextView windowTextView = (TextView) findViewById(R.id.window_text);
        TextView overlayText = (TextView) findViewById(R.id.overlay_text);
        actionLayout = (FrameLayout) findViewById(R.id.layout_action);
        maskLayer = (TextView) findViewById(R.id.mask_layer);
        // Auto-redirect without a matching flag shows the new-window container and hides the mask.
        // Every other case hides the container.
        if (!flagMatched && AppConfig.autoRedirect) {
            if (maskLayer != null) {
                maskLayer.setVisibility(View.GONE);
            }
            if (newWindowContainer != null) {
                newWindowContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (newWindowContainer != null) {
                newWindowContainer.setVisibility(View.GONE);
            }
            if (AppConfig.autoRedirect) {
                Hashtable settings = SettingsStore.table;
                emptyString();
                trace("", "");
                String key = StringDecoder.decode("");
                String autoOpenValue;
                if (settings.containsKey(key)) {
                    autoOpenValue = (String) settings.get(key);
                } else {
                    emptyString();
                    autoOpenValue = "";
                    trace("", "");
                }
                emptyString();
                trace("", "");
                // A stored value other than the compared value starts a fresh BrowserActivity and
                // finishes this one. finish() does not stop the method, so the listeners below are
                // still attached to this instance.
                if (!autoOpenValue.equals(""))
                {
                    startActivity(new Intent(this, BrowserActivity.class));
                    finish();
                }
            }
        }
        windowTextView.setOnClickListener(new ActionClickListener(this, 12));
        overlayText.setOnClickListener(new ActionClickListener(this, 13));
        // Both overlay listeners receive flagMatched, so clicks on them can act differently for a
        // matched and an unmatched start.
        clickImage.setOnClickListener(new OverlayClickListener(this, flagMatched, 0));
        findViewById(R.id.mask_layer).setOnClickListener(new OverlayClickListener(this, flagMatched, 1));
        findViewById(R.id.window_skip).setOnClickListener(new ActionClickListener(this, 14));
        findViewById(R.id.window_home).setOnClickListener(new ActionClickListener(this, 0));
        findViewById(R.id.window_close).setOnClickListener(new ActionClickListener(this, 1));

        // The mask is hidden first, then shown only when progress display is on and either
        // auto-redirect is off or the flag matched. The mode-0 TimedDismissTimer starts under the
        // same condition.
        maskLayer.setVisibility(View.GONE);
        if (!AppConfig.autoRedirect || flagMatched) {
            maskLayer.setVisibility(AppConfig.showProgress ? View.VISIBLE : View.GONE);
            new TimedDismissTimer(this, 0).start();
        }
        emptyString();
    }

    /**
     * Delivered on the main thread, so loadUrl may touch the web views directly. Code 33221 loads
     * the event's data string; code 332341 starts the mode-1 TimedDismissTimer; any other code is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(MessageEvent messageEvent) {
        int msgId = messageEvent.what;
        if (msgId == 33221)
        {
            String cmdValue = messageEvent.data;
            loadUrl(cmdValue);
        }

        if (messageEvent.what == 332341)
        {
            new TimedDismissTimer(this, 1).start();
        }

        emptyString();
    }

    /**
     * 加载 URL 到当前 WebView
     * @param url 要加载的网址
     */
    public final void loadUrl(String url) {
        // Loads into the active engine and moves focus to it. With no currentWebView the call is
        // ignored, and exceptions from loading are swallowed without logging.
        try {
            if (currentWebView == null) {
                emptyString();
                return;
            }
            if (currentWebView instanceof BaseWebView) {
                x5WebView.loadUrl(url);
            } else {
                sysWebView.loadUrl(url);
            }
            currentWebView.requestFocus();
        } catch (Exception ignored) {
        }
        emptyString();
    }

    /**
     * 处理文件选择器结果（支持 X5 和系统 WebView）
     */
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        // Answers the pending multi-file callback of the active engine. The X5 single-Uri callback
        // is handled by onActivityResult instead.
        if (currentWebView instanceof BaseWebView) {
            if (requestCode != FILECHOOSER_RESULTCODE || uploadMessages == null) {
                emptyString();
                return;
            }
            Uri[] results = null;
            // A cancelled or empty result delivers null, which tells the page that no file was
            // chosen.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // ClipData holds a multi-selection, but a non-null data string replaces the whole
                // array. An intent with three clip items and a data string delivers one Uri.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
            uploadMessages.onReceiveValue(results);
            // Cleared after delivery so a later result cannot answer the same request a second
            // time.
            uploadMessages = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE && systemUploadMessages != null) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
            systemUploadMessages.onReceiveValue(results);
            systemUploadMessages = null;
        }
        emptyString();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        emptyString();
        // Logs the request code, result code and intent on every call, whichever of the branches
        // below runs.
        String debugInfo = StringDecoder.decode("") + requestCode
                + StringDecoder.decode("") + resultCode + StringDecoder.decode("") + intent;
        emptyString();
        trace("", "");
        Log.e("", debugInfo);
        // Request code 11 on success passes captureUri to the waiting callback: on X5 the multi
        // callback first, otherwise the single one. Code 0 does nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (currentWebView instanceof BaseWebView) {
                switch (requestCode) {
                    case 0:
                        break;
                    case 11:
                        if (uploadMessages != null) {
                            uploadMessages.onReceiveValue(new Uri[]{captureUri});
                            uploadMessages = null;
                        } else if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(captureUri);
                            uploadMessage = null;
                        }
                        break;
                }

            } else {
                switch (requestCode) {
                    case 0:
                        break;
                    case 11:
                        if (systemUploadMessages != null) {
                            systemUploadMessages.onReceiveValue(new Uri[]{captureUri});
                            systemUploadMessages = null;
                        }
                        break;
                }
            }
        }
        // On cancellation every pending callback of the active engine receives null and is
        // cleared, so the FILECHOOSER_RESULTCODE checks below find nothing waiting and return
        // early.
        if (resultCode == Activity.RESULT_CANCELED) {
            cancelFileChooser();
        }

        if (currentWebView instanceof BaseWebView)
        {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (uploadMessage == null && uploadMessages == null) {
                    emptyString();
                    return;
                }
                // For the single-Uri callback, a failed result or a missing intent becomes null;
                // otherwise the intent's data Uri is delivered.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                // The multi callback is handed to handleFileChooserResult, which repeats the
                // request-code check and clears it after delivery.
                if (uploadMessages != null) {
                    handleFileChooserResult(requestCode, resultCode, intent);
                }
                else {
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(result);
                        uploadMessage = null;
                    }
                }
            }
        }
        else {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (systemUploadMessages == null) {
                    emptyString();
                    return;
                }
                // The data is read but not stored; handleFileChooserResult reads the intent again
                // itself.
                if (intent != null && resultCode == RESULT_OK) {
                    intent.getData();
                }
                if (systemUploadMessages != null) {
                    handleFileChooserResult(requestCode, resultCode, intent);
                }
            }
        }
        emptyString();
    }

    @Override
    public final void onBackPressed() {
        // Goes back inside the active engine while it has history; otherwise the press becomes an
        // exit request through handleBackExit.
        if (currentWebView instanceof BaseWebView)
        {
            if (currentWebView != null && x5WebView.canGoBack()) {
                x5WebView.goBack();
            }
            else
                handleBackExit();
        }
        else
        {
            if (currentWebView != null && sysWebView.canGoBack()) {
                sysWebView.goBack();
            }
            else
                handleBackExit();
        }
        emptyString();
    }

    public final void handleBackExit() {
        // Without the exit dialog, two presses within 2000 ms exit. Presses at t=0 and t=1500: the
        // first shows the toast and stores 0; the second finds 1500 is not greater than 2000 and
        // exits. A second press at t=2500 shows the toast again and restarts the window.
        if (!AppConfig.exitDialog) {
            long exitTime = System.currentTimeMillis();
            if (exitTime - BrowserActivity.lastBackPressTime > 2000L) {
                String exitTip = getString(R.string.exit_tip);
                Toast.makeText(getApplicationContext(), exitTip, Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                // System.exit(0) ends the whole process right after finish(), so other activities
                // of the app close too.
                System.exit(0);
            }
            emptyString();
            return;
        }
        //---弹出对话框-----------------------------------------
        MessageDialog messageDialog = new MessageDialog(this);
        // Dialog path: the left button is OK with DialogClickListener code 3, and the right button
        // is exit_cancel with ClickAction code 7.
        String title = host.getString(R.string.strings_tips);
        String messageText = getString(R.string.dialog_exit);
        messageDialog.titleText = title;
        messageDialog.messageHtml = messageText;
        String strings_ok = host.getString(R.string.strings_ok);
        DialogClickListener dialogClickListener = new DialogClickListener(3, this);
        messageDialog.leftText = strings_ok;
        messageDialog.leftListener = dialogClickListener;
        String cancel = getString(R.string.exit_cancel);
        ClickAction cancelAction = new ClickAction(7);
        messageDialog.rightText = cancel;
        messageDialog.rightListener = cancelAction;
        messageDialog.show();
        //---End 弹出对话框-----------------------------------------
        emptyString();
    }

    @Override
    public final void onNewIntent(Intent paramIntent) {
        // Loads the new intent's data into the current engine only when a web view exists and the
        // intent carries data. setIntent is not called, so getIntent() still returns the first
        // launch intent.
        if (paramIntent != null && this.currentWebView != null && paramIntent.getData() != null) {
            String addressUrl = paramIntent.getData().toString();
            loadUrl(addressUrl);
        }
        emptyString();
    }

    @Override
    public final void onPause() {
        super.onPause();
        emptyString();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1 is handled. A dismissed prompt returns an empty grantResults array,
        // which counts as denied, and only the first result is looked at.
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    storagePermissionGranted = true;
                } else {
                    storagePermissionGranted = false;
                }
                break;
        }
        emptyString();
    }

    @Override
    public final void onResume() {
        super.onResume();
        emptyString();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system can clear these visibility flags while the window is not focused, so they are
        // set again each time focus returns, but only in immersive mode.
        if (AppConfig.immersive && hasFocus) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        emptyString();
    }

    @Override
    public final void onDestroy() {
        // Clean up handler messages
        if (uiHandler != null) {
            // Removing queued messages first stops delayed work from running after the views are
            // destroyed.
            uiHandler.removeCallbacksAndMessages(null);
        }
        // Only the engine selected by currentWebView is destroyed; the other view is not destroyed
        // here.
        if (currentWebView != null) {
            if (currentWebView instanceof BaseWebView) {
                x5WebView.destroy();
            } else {
                sysWebView.destroy();
            }
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        emptyString();
    }

    /**
     * 设置地址栏并加载URL
     */
    public final void setAddressAndLoad(String url) {
        // The address bar always shows the given text, but what loads is a fixed decoded URL
        // chosen by the first decoded marker found in url, checked in order. When no marker
        // matches, nothing loads.
        addressBar.setText(url);

        emptyString();
        if (url.contains(StringDecoder.decode(""))) {
            emptyString();
            loadUrl(StringDecoder.decode(""));
        } else if (url.contains(StringDecoder.decode(""))) {
            emptyString();
            loadUrl(StringDecoder.decode(""));
        } else if (url.contains(StringDecoder.decode(""))) {
            emptyString();
            loadUrl(StringDecoder.decode(""));
        } else if (url.contains(StringDecoder.decode(""))) {
            emptyString();
            loadUrl(StringDecoder.decode(""));
        }
        emptyString();
    }

    /**
     * 显示菜单对话框
     */
    public final void showMenuDialog() {
        // 检查并请求所需的权限
        AppUtils.checkAndRequestPermissions(this);
        // Three items: add tab, add bookmark and add shortcut. Item clicks go to
        // DialogClickListener code 2 and dismissal to CancelListener.
        String[] addDialogList = new String[] { getString(R.string.strings_add_tab) , getString(R.string.strings_add_bookmarks), getString(R.string.strings_add_shortcut)};
        DialogBuilder builder = new DialogBuilder(this);
        DialogClickListener listener = new DialogClickListener(2, this);
        DialogParams params = (DialogParams) builder.params;
        params.items = addDialogList;
        params.itemsListener = listener;
        params.cancelListener = new CancelListener(this);
        builder.create().show();
        emptyString();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only while MainApplication.initialized is true and clears it at once, so only the
        // first such back press takes this path. It restores orientation and the fullscreen state
        // from AppConfig before any navigation.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && MainApplication.initialized) {
            MainApplication.initialized = false;
            String orientation = AppConfig.orientation;
            emptyString();
            if (!"".equals(orientation)) {
                orientation = AppConfig.orientation;
                emptyString();
                boolean portrait = "".equals(orientation);
                this.setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            this.setFullscreen(AppConfig.immersive);
            // When backToWebView is set and the engine has history, the key is consumed after one
            // step back. Otherwise super.onKeyDown handles back, which leads to onBackPressed on
            // key-up.
            if (AppConfig.backToWebView) {
                if (currentWebView instanceof BaseWebView)
                {
                    if (currentWebView != null && x5WebView.canGoBack()) {
                        x5WebView.goBack();
                        if (Integer.parseInt(Build.VERSION.SDK) >= 16)
                        {
                            updateNavButtons();
                        }
                        return true;
                    }
                    else
                        return super.onKeyDown(keyCode, event);
                }
                else
                {
                    if (currentWebView != null && sysWebView.canGoBack()) {
                        sysWebView.goBack();
                        if (Integer.parseInt(Build.VERSION.SDK) >= 16)
                        {
                            updateNavButtons();
                        }
                        return true;
                    }
                    else
                        return super.onKeyDown(keyCode, event);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 取消文件选择器回调，通知 WebView 用户取消了操作
     */
    public final void cancelFileChooser() {
        // Sending null lets the web view finish the pending chooser request; a WebView whose
        // callback is never answered does not open another file chooser.
        if (currentWebView instanceof BaseWebView)
        {
            if (uploadMessages != null) {
                uploadMessages.onReceiveValue(null);
                uploadMessages = null;
            }
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
        }
        else {
            if (systemUploadMessages != null) {
                systemUploadMessages.onReceiveValue(null);
                systemUploadMessages = null;
            }
        }
        emptyString();
    }

    public final boolean downloadUrl(Activity activity, String url) {
        // 检查下载是否被允许
        if (!AppConfig.downloadAllowed) {
            // With downloads disabled, the user gets a tip and false is returned before any branch
            // below runs.
            UrlRules.showTip(activity, activity.getString(R.string.strings_Download_Is_Disabled));
            return false;
        }

        emptyString();
        // First prefix: shows the scanning tip and, for the nested prefix, posts a message that
        // contains url twice to currentWebView as TaskRunnable code 9, so it runs on the UI
        // thread. True is returned even when the nested prefix does not match.
        if (url.startsWith(StringDecoder.decode(""))) {
            UrlRules.showTip(this, activity.getString(R.string.strings_Scaning));

            emptyString();
            trace("", "");
            if (url.startsWith(StringDecoder.decode(""))) {
                emptyString();
                trace("", "");
                String msgText = StringDecoder.decode("") + url + StringDecoder.decode("") + url + StringDecoder.decode("");
                emptyString();
                String message = StringDecoder.decode("") + msgText;
                Runnable task = new TaskRunnable(this, 9, message);
                currentWebView.post(task);
            }
            return true;
        }

        emptyString();
        trace("", "");
        // Second prefix: the URL carries an inline image that is decoded and saved as a PNG. True
        // is returned whether or not the save worked.
        if (url.startsWith(StringDecoder.decode(""))) {
            UrlRules.showTip(this, activity.getString(R.string.strings_Scaning));
            // 随机生成10个字符作为文件名
            int strLen = 10;
            Random random = new Random();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < strLen; i++) {
                // nextInt(9) yields 0 to 8, so only the first nine characters of the decoded
                // alphabet can appear in the 10-character name.
                int number = random.nextInt(9);
                emptyString();
                trace("", "");
                String char2 = StringDecoder.decode("");
                stringBuffer.append(char2.charAt(number));
            }
            String img64Str = stringBuffer.toString();

            // 解码为 Bitmap
            Bitmap bitmap = null;
            if (!url.isEmpty()) {
                byte[] bytes = null;
                emptyString();
                if (url.contains("")) {
                    // Keeps the second part after splitting; without a second part, index 1 throws
                    // ArrayIndexOutOfBoundsException, which is not caught here.
                    String[] splitArr = url.split("");
                    url = splitArr[1];
                }
                // 使用 Android 系统自带的 Base64 解码器
                bytes = Base64.decode(url, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }

            if (bitmap == null) {
                // 如果 Bitmap 解析失败：
                emptyString();
                AppUtils.showToast(this, StringDecoder.decode(""));
            } else {
                String imageTitle = img64Str;
                // 如果 Bitmap 解析成功：
                int sysVersion = Build.VERSION.SDK_INT;
                emptyString();
                trace("", "");
                String messageTxt = StringDecoder.decode("");
                emptyString();
                String mimeTypeTemp = StringDecoder.decode("");
                emptyString();
                String suffixTemp = StringDecoder.decode("");
                // From API 29 the image is written through MediaStore with a display name, MIME
                // type and relative path under Pictures, so no storage permission is needed for
                // this app's own entry.
                if (sysVersion >= Build.VERSION_CODES.Q) {
                    ContentValues values = new ContentValues();
                    String displayName = imageTitle + suffixTemp;
                    emptyString();
                    trace("", "");
                    values.put(StringDecoder.decode(""), displayName);
                    emptyString();
                    trace("", "");
                    values.put(StringDecoder.decode(""), mimeTypeTemp);
                    String relativePath = Environment.DIRECTORY_PICTURES + StringDecoder.decode("");
                    emptyString();
                    trace("", "");
                    values.put(StringDecoder.decode(""), relativePath);
                    // 获取 ContentResolver (内容解析器)
                    ContentResolver resolver = getContentResolver();
                    // 在 MediaStore 中创建文件条目，获取文件的 Uri
                    Uri imageUri = null, imageUriTemp = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (imageUriTemp != null) {
                        OutputStream toPut = null;
                        try {
                            // 通过 openOutputStream(uri) 获取文件的输出流
                            toPut = resolver.openOutputStream(imageUriTemp);
                            if (toPut != null) {
                                // PNG is lossless, so the quality argument 100 has no effect.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, toPut);
                                toPut.close();
                                // imageUri is set only after the stream closes without an
                                // IOException, so the success toast depends on that. The compress
                                // result itself is not checked on this path.
                                imageUri = imageUriTemp;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // 验证保存结果并给出反馈
                    if (imageUri != null) {
                        AppUtils.showToast(this, messageTxt);
                    }
                } else {
                    // 获取 Android 公共的 Pictures 目录
                    String systemPictureRoot = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES).toString();
                    emptyString();
                    String subRoot = StringDecoder.decode("");
                    // Before API 29 the file goes into a subdirectory of the public Pictures
                    // directory, created on first use, which needs the storage permissions.
                    File directory = new File(systemPictureRoot, subRoot);
                    // --- 确保存储目录存在 ---
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    // 构造最终的文件名和图片文件对象
                    String fileName = imageTitle + suffixTemp;
                    File file = new File(directory, fileName);
                    FileOutputStream fos = null;
                    String imagePath = null;
                    try {
                        fos = new FileOutputStream(file);
                        boolean success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        // 刷新和关闭输出流
                        fos.flush();
                        fos.close();
                        // The path is kept only when compress reports success, and only then is
                        // the media scan started.
                        if (success) {
                            imagePath = file.getAbsolutePath();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (imagePath != null) {
                        // 通知媒体扫描器扫描文件，这样图片才能立即在相册中可见
                        MediaScannerConnection.scanFile(this, new String[]{
                                imagePath
                        }, new String[]{
                                mimeTypeTemp
                        }, new MediaScanListener());
                        AppUtils.showToast(this, messageTxt);
                    }
                }
            }
            return true;
        }

        try {
            URL urlObj = new URL(url);
            // Any other URL is probed with a GET to read its response headers before the download
            // prompt appears.
            HttpURLConnection httpConn = (HttpURLConnection) urlObj.openConnection();

            emptyString();
            boolean flag = url.startsWith(StringDecoder.decode(""));
            if (flag) {
                // 使用系统默认的证书与主机名校验
                httpConn = (HttpsURLConnection) urlObj.openConnection();
            } else {
                httpConn = (HttpURLConnection) urlObj.openConnection();
            }
            emptyString();
            httpConn.setRequestMethod("GET");
            // getHeaderFields performs the request, so this code must run off the main thread; on
            // the main thread Android throws NetworkOnMainThreadException, which the catch turns
            // into false.
            Map<String, List<String>> headerFields = httpConn.getHeaderFields();
            emptyString();
            List<String> firstHeader = headerFields.get(StringDecoder.decode(""));
            // A missing first header, or one containing the decoded marker, returns false with no
            // prompt. The second header, when present, goes to UrlRules.checkServer together with
            // the URL.
            if (firstHeader == null)
            {
                httpConn.disconnect();
                return false;
            }
            String firstHeaderValue = firstHeader.toString();
            emptyString();
            if (firstHeaderValue.contains(StringDecoder.decode("")))
            {
                httpConn.disconnect();
                return false;
            }
            emptyString();
            trace("", "");
            List<String> secondHeader = headerFields.get(StringDecoder.decode(""));

            if (secondHeader != null)
                UrlRules.checkServer(url, secondHeader.toString());
            httpConn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // 在主线程上执行下载提示
        DialogTask dialogTask = new DialogTask(this, activity, url);
        if (MainApplication.mainThreadId == android.os.Process.myTid()) {
            dialogTask.run();
        } else {
            MainApplication.mainHandler.post(dialogTask);
        }
        return true;
    }

    public final void initProgressBar() {

        // the progress bar
        progressBar = (ProgressBar) findViewById(R.id.pb);
        // Progress runs from 0 to 100; if the custom drawable cannot be loaded, the default one
        // stays in place.
        progressBar.setMax(100);

        try {
            Drawable progressDrawable = getResources().getDrawable(
                    R.drawable.horizontal_progressbar);
            progressBar.setProgressDrawable(progressDrawable);
        } catch (Exception e) {

        }
        emptyString();
    }

    public final void setFullscreen(boolean enabled) {
        // Sidebar and footer are toggled only when configured; the progress bar always hides in
        // fullscreen and shows otherwise.
        if (AppConfig.showSideBar) {
            findViewById(R.id.sidebar_layout).setVisibility(
                    enabled ? View.GONE : View.VISIBLE);
        }
        if (AppConfig.showFooter) {
            findViewById(R.id.footer_layout).setVisibility(
                    enabled ? View.GONE : View.VISIBLE);
        }
        findViewById(R.id.pb).setVisibility(
                enabled ? View.GONE : View.VISIBLE);
        // Passing FLAG_FULLSCREEN as the mask with bits 0 clears the flag, so one call both sets
        // and clears fullscreen.
        int bits = enabled ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0;
        host.getWindow().setFlags(bits,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        emptyString();
    }

    public final void loadHomePage() {
        // When the setting holds several URLs, one is picked with equal odds through
        // nextInt(length); the separator between URL and parameter is chosen by what the URL
        // already contains.
        homeUrl = AppConfig.homePages;
        // 随机选取一个
        emptyString();
        if (homeUrl.contains("")) {
            String[] urlArr = homeUrl.split("");
            Random random = new Random();
            int index = random.nextInt(urlArr.length);
            homeUrl = urlArr[index];
        }
        String separator = "";
        emptyString();
        if (homeUrl.contains("")) {
            emptyString();
            separator = "";
        }
        emptyString();
        String paramPrefix = StringDecoder.decode("");
        int salt = Constants.salt;
        ContentResolver cr = getContentResolver();
        emptyString();
        // The identifier is the package name plus Build.SERIAL, hashed with the named
        // MessageDigest. If that digest is unavailable, the catch leaves this raw string as the
        // appended value.
        String deviceId = getPackageName() + Build.SERIAL;
        try {
            emptyString();
            MessageDigest digest = MessageDigest.getInstance("");
            // 返回哈希值的字节数组
            byte[] bytes = digest.digest(deviceId.getBytes());
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Each byte is masked to 0–255 and printed as two hex digits: 0x0A gives "a"
                // padded to "0a", and -1 gives "ff".
                String hex = Integer.toHexString(bytes[i] & 0xff);
                // 不足两位, 前面补0
                if (hex.length() < 2) {
                    builder.append(0);
                }
                builder.append(hex);
            }
            // Keeps the first 10 hex digits, which needs a digest of at least 5 bytes.
            deviceId = builder.toString().substring(0, 10);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        homeUrl = homeUrl + separator + paramPrefix
                + deviceId;

        mainWebViewLayout.setVisibility(View.VISIBLE);
        // A URL from the launch intent replaces the home page, and in that case the device
        // parameter is not sent.
        if (intentUrl == null) {
            loadUrl(homeUrl);
        } else {
            loadUrl(intentUrl.toString());
        }
        addressBarLayout.setVisibility(View.GONE);

        emptyString();
    }

    public final void requestPermissions() {
        String TAG = AppConfig.startupKey;
        emptyString();
        TAG.equals("");
        // Does nothing unless permissions are enabled and the API is above 21. The flag string
        // must split into exactly four boolean parts; with any other count no permission is
        // requested.
        if (AppConfig.permissionsEnabled
                && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            String permissionsString = AppConfig.permissionFlags;
            emptyString();
            trace("", "");
            String[] splitedPermission = permissionsString.split("");
            boolean shouldRequestPermissions = false;
            List<String> requestedPermissions = new ArrayList<>();
            if (4 == splitedPermission.length) {
                boolean firstGroup = Boolean.parseBoolean(splitedPermission[0]);
                boolean secondGroup = Boolean.parseBoolean(splitedPermission[1]);
                boolean thirdGroup = Boolean.parseBoolean(splitedPermission[2]);
                boolean fourthGroup = Boolean.parseBoolean(splitedPermission[3]);
                if (firstGroup) {
                    emptyString();
                    String desc = StringDecoder.decode("");
                    int desc3 = PermissionHelper.check(this,
                            desc);
                    emptyString();
                    String second = StringDecoder.decode("");
                    // Group one sets the result directly instead of OR-ing it, which works because
                    // it is the first group evaluated.
                    shouldRequestPermissions = (PackageManager.PERMISSION_GRANTED != desc3)
                            || (PackageManager.PERMISSION_GRANTED != PermissionHelper.check(this, second));
                    requestedPermissions.add(desc);
                    requestedPermissions.add(second);
                }
                if (secondGroup) {
                    emptyString();
                    trace("", "");
                    String desc = StringDecoder.decode("");
                    shouldRequestPermissions = shouldRequestPermissions
                            || (PackageManager.PERMISSION_GRANTED != PermissionHelper.check(this, desc));
                    requestedPermissions.add(desc);
                }
                if (thirdGroup) {
                    emptyString();
                    trace("", "");
                    String desc = StringDecoder.decode("");
                    shouldRequestPermissions = shouldRequestPermissions
                            || (PackageManager.PERMISSION_GRANTED != PermissionHelper.check(this, desc));
                    requestedPermissions.add(desc);
                }
                if (fourthGroup) {
                    emptyString();
                    String desc2 = StringDecoder.decode("");
                    emptyString();
                    trace("", "");
                    String desc1 = StringDecoder.decode("");
                    shouldRequestPermissions = shouldRequestPermissions
                            || (PackageManager.PERMISSION_GRANTED != PermissionHelper.check(this, desc1))
                            || (PackageManager.PERMISSION_GRANTED != PermissionHelper.check(this, desc2));
                    requestedPermissions.add(desc1);
                    requestedPermissions.add(desc2);
                }
            }
            // If any listed permission is missing, the whole list is requested, including ones
            // already granted. With groups one and four enabled and one permission of group four
            // missing, all four are requested.
            if (shouldRequestPermissions)
            {
                String[] permissionArrays = (requestedPermissions.toArray(new String[0]));
                PermissionHelper.request(this, permissionArrays);
            }
        }
        emptyString();
    }
}
