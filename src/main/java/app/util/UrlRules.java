package app.util;

import android.app.Activity;

import java.util.Hashtable;

import app.browser.BrowserActivity;

/** What the download dialog knows of addresses: names from the server, and the suffixes of files. */
public final class UrlRules {
    public static int screenWidth;
    public static final Hashtable<String, String> cache = new Hashtable<>();
    public static final String[] suffixes = {".apk", ".zip", ".rar", ".exe", ".pdf"};
    public static final String[] extraSuffixes = {".mp3", ".mp4", ".avi", ".mkv", ".flv", ".wav", ".doc", ".docx",
            ".xls", ".xlsx", ".ppt", ".pptx", ".txt", ".7z", ".jpg", ".png", ".gif", ".iso"};

    /** Keeps the file name that the server's Content-Disposition gives for the address. */
    public static void checkServer(String url, String contentDisposition) {
        String name = BrowserActivity.decodeUrlParam(contentDisposition);
        if (name != null && !name.isEmpty()) {
            cache.put(url, name);
        }
    }

    /** Shows a tip from any thread: downloadUrl runs in the background. */
    public static void showTip(Activity activity, String text) {
        AppUtils.showToastOnUiThread(activity, text);
    }
}
