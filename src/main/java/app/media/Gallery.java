package app.media;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

import app.browser.MediaScanListener;

public final class Gallery {
    /** Has the media scanner take in a saved file, so that the gallery shows it. */
    public static void scanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, new MediaScanListener());
    }
}
