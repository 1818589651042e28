/*
 * Acts as the completion callback for a media scan. It writes two debug lines under one tag from
 * StringDecoder: the first holds the path, the second the URI.
 */
package app.browser;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

/**
 * Logs the path and URI reported when a media scan completes.
 */
public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    public static String emptyString()                 { return ""; }
    public static void   discard(String a, String b){}

    public MediaScanListener() {}

    @Override
    public void onScanCompleted(String path, Uri uri) {
        emptyString();
        discard("", "");
        String message = StringDecoder.decode("") + path + "";
        emptyString();
        String tag = StringDecoder.decode("");
        Log.d(tag, message);
        emptyString();
        discard("", "");
        // The URI is concatenated directly, so a null URI is logged as the text null.
        Log.d(tag, StringDecoder.decode("") + uri);
        emptyString();
    }

}
