/*
 * Runs one of two jobs chosen by type. With type 0, payload is an image URL, either a base64 data
 * URL or a fetchable address, and extra is the Activity used for toasts and intents. It decodes or
 * downloads the bytes into a Bitmap and writes it as a PNG to the public Pictures folder. Then, by
 * action, it either adds the file to the gallery or sends it to a fixed external app activity
 * through a FileProvider URI. With any other type, payload is a TextView and extra a Typeface,
 * applied with action as the style.
 */
package app.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Base64;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.media.Gallery;

public final class ImageSaveTask implements Runnable {
    public final Object payload;
    public final Object extra;
    /**
     * For type 0: 0 saves, 1 shares to a chat and 2 shares to a timeline. For other types: the
     * Typeface style constant.
     */
    public final int action;
    // 0: save or share an image, otherwise apply a typeface to a text view
    public final int type;

    public ImageSaveTask(Object payload, Object extra, int action, int type) {
        this.type = type;
        this.payload = payload;
        this.extra = extra;
        this.action = action;
    }

    @Override
    public final void run() {
        switch(this.type) {
            case 0: {
                String url = (String)this.payload;
                // Any URL containing "base64," is treated as inline data rather than fetched.
                boolean isDataUrl = url.contains("base64,");
                Activity activity = (Activity)this.extra;
                Bitmap bitmap = null;
                if(isDataUrl) {
                    // Takes the text between the first and second comma, which for a data URL is
                    // the whole payload after the header.
                    String data = url.split(",")[1];
                    try {
                        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                    catch(Exception e) {
                        // A decode failure only logs, leaving bitmap null.
                        e.printStackTrace();
                    }
                }
                else {
                    InputStream inputStream = null;
                    ByteArrayOutputStream outputStream = null;
                    try {
                        HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
                        connection.setRequestMethod("GET");
                        // Only a 2-second read timeout is set; the connect timeout is left at the
                        // connection's default.
                        connection.setReadTimeout(2000);
                        connection.connect();
                        // A non-200 response leaves bitmap null without a toast.
                        if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            inputStream = connection.getInputStream();
                            outputStream = new ByteArrayOutputStream();
                            // Copies the body in 8 KB chunks until read returns -1 at end of
                            // stream.
                            byte[] buffer = new byte[0x2000];
                            while(true) {
                                int read = inputStream.read(buffer);
                                if(read == -1) {
                                    break;
                                }

                                outputStream.write(buffer, 0, read);
                            }

                            byte[] bytes = outputStream.toByteArray();
                            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        }
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                        AppUtils.showToastOnUiThread(activity, "");
                    }
                    finally {
                        // Each stream is closed on its own, so a failure closing one still lets
                        // the other close.
                        if(inputStream != null) {
                            try {
                                inputStream.close();
                            }
                            catch(IOException e) {
                                AppUtils.showToastOnUiThread(activity, "");
                                e.printStackTrace();
                            }
                        }

                        if(outputStream != null) {
                            try {
                                outputStream.close();
                            }
                            catch(IOException e) {
                                AppUtils.showToastOnUiThread(activity, "");
                                e.printStackTrace();
                            }
                        }
                    }
                }

                int action = this.action;
                // mkdir creates only the last folder level.
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                if(!dir.exists()) {
                    dir.mkdir();
                }

                // The name comes from the current time in milliseconds, so two saves in the same
                // millisecond share a file, and the later one overwrites it.
                String fileName = System.currentTimeMillis() + ".png";
                File file = new File(dir, fileName);
                try {
                    if(!file.exists()) {
                        file.createNewFile();
                    }

                    try(FileOutputStream fileStream = new FileOutputStream(file)) {
                        // PNG is lossless, so the quality value of 100 is ignored by
                        // Bitmap.compress.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileStream);
                        fileStream.flush();
                    }
                    // The toast for each action is shown once the file is written, before any
                    // share intent is started.
                    if(action == 0) {
                        AppUtils.showToastOnUiThread(activity, "\u56fe\u7247\u4fdd\u5b58\u6210\u529f");
                    }

                    if(action == 1) {
                        AppUtils.showToastOnUiThread(activity, "\u56fe\u7247\u53d1\u9001\u7ed9\u670b\u53cb");
                    }

                    if(action == 2) {
                        AppUtils.showToastOnUiThread(activity, "\u56fe\u7247\u53d1\u9001\u5230\u670b\u53cb\u5708");
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                    AppUtils.showToastOnUiThread(activity, "");
                    file.delete();
                    return;
                }

                if(action == 0) {
                    // Only a plain save registers the file with the gallery.
                    Gallery.scanFile(activity, file);
                }

                // share to a WeChat chat
                if(action == 1) {
                    try {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
                        intent.setAction("android.intent.action.SEND");
                        intent.setType("image/*");
                        intent.putExtra("android.intent.extra.TEXT", "");
                        // The authority is the package name plus ".fileProvider" and must match a
                        // provider declared in the manifest, or getUriForFile throws. That
                        // exception is caught below and shown as a toast.
                        intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file));
                        activity.startActivity(intent);
                    }
                    catch(Exception e) {
                        // Also catches the case where the target app is absent, showing the
                        // exception's message.
                        AppUtils.showToast(activity, e.getMessage());
                    }
                }

                // share to the WeChat timeline
                if(action == 2) {
                    try {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                        intent.setAction("android.intent.action.SEND");
                        intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file));
                        intent.setType("image/*");
                        activity.startActivity(intent);
                    }
                    catch(Exception e) {
                        AppUtils.showToast(activity, e.getMessage());
                    }
                }

                return;
            }
            default: {
                Typeface typeface = (Typeface)this.extra;
                // Reuses action as the style passed to setTypeface.
                int style = this.action;
                ((TextView)this.payload).setTypeface(typeface, style);
                return;
            }
        }
    }
}
