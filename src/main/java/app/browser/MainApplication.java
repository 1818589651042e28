/*
 * An Application subclass that stores, in statics shared by the app, its own context and the id of
 * the thread running onCreate. The chrome clients set enabled and initialized when video goes
 * fullscreen.
 */
package app.browser;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

public class MainApplication extends Application {
    /**
     * Created on the main looper when the class loads, so posts from any thread run on the UI
     * thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static int mainThreadId;
    public static Context appContext;
    public static boolean enabled;
    public static boolean initialized;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        mainThreadId = Process.myTid();
    }
}
