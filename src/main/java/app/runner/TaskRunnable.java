/*
 * Runs one of several small deferred tasks, chosen by the kind number, with target and payload as
 * that task's arguments cast to the types the kind expects. The tasks are: handing a Holder's
 * result to a listener; turning web-page permission requests from the platform WebView or the X5
 * engine into runtime permission requests; announcing a saved image and confirming it in a dialog;
 * showing a toast; reporting permission check results; lifecycle-callback bookkeeping; a
 * reflective call; loading or downloading a URL; and delivering a typeface or font result. A
 * target or payload of the wrong type fails with ClassCastException only when run executes.
 */
package app.runner;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

import dialog.CancelAction;
import alert.DialogParams;
import app.browser.R;
import app.browser.BrowserActivity;
import app.browser.RunnableDispatch;
import app.browser.StringDecoder;
import app.browser.SystemDownloadListener;
import app.browser.TencentDownloadListener;
import compat.ActivityCallbacks;
import compat.PermissionCallback;
import compat.ReflectionCache;
import alert.DialogBuilder;
import app.fonts.FontResultCallback;
import holder.Holder;
import app.util.AppUtils;
import app.webview.ClickAction;
import app.webview.BrowserChromeClient;
import app.webview.X5ChromeClient;
import widget.TypefaceTarget;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object payload;
    public final Object target;

    /**
     * Kind 0: the listener becomes the target and a new Holder(1) the payload, whose result run
     * later hands to the listener.
     */
    public TaskRunnable(Listener listener) {
        this.kind = 0;
        this.target = listener;
        this.payload = new Holder(1);
        TaskRunnable.emptyMarker();
    }

    /**
     * The general form, where kind decides how run casts target and payload.
     */
    public TaskRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        TaskRunnable.emptyMarker();
    }

    /**
     * Takes payload before target, otherwise matching the three-argument constructor.
     */
    public TaskRunnable(Object payload, Object target, int kind, boolean flag) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
        TaskRunnable.emptyMarker();
    }

    // Always returns an empty string.
    public static String emptyMarker() {
        return "";
    }

    // Does nothing with its arguments.
    public static void noop(String string, String string2) {
        return;
    }

    @Override
    public final void run() {
        TaskRunnable.emptyMarker();
        TaskRunnable.noop("","");
        // The six strings decoded here are read only by kinds 1 and 2, as two resource patterns
        // per permission.
        String secondPermission = StringDecoder.decode("");
        TaskRunnable.emptyMarker();
        String secondResourceAlt = StringDecoder.decode("");
        TaskRunnable.emptyMarker();
        TaskRunnable.noop("","");
        String secondResource = StringDecoder.decode("");
        TaskRunnable.emptyMarker();
        TaskRunnable.noop("","");
        String firstPermission = StringDecoder.decode("");
        TaskRunnable.emptyMarker();
        TaskRunnable.noop("","");
        String firstResourceAlt = StringDecoder.decode("");
        TaskRunnable.emptyMarker();
        TaskRunnable.noop("","");
        String firstResource = StringDecoder.decode("");
        TaskRunnable.emptyMarker();
        TaskRunnable.noop("","");
        // The loops in kinds 1, 2 and 5 all use index, which starts at zero because only one case
        // runs per call.
        int index = 0;
        Object target = this.target;
        Object payload = this.payload;
        // The kind selects the task; target and payload carry its arguments.
        switch(this.kind) {
            case 0: {
                // Kind 0 needs the Holder to have a result before this runs; a missing one throws
                // IllegalStateException instead of delivering null.
                Result result = ((Holder)payload).getResult();
                if(result == null) {
                    TaskRunnable.emptyMarker();
                    String message = StringDecoder.decode("");
                    throw new IllegalStateException(message);
                }

                ((Listener)target).deliver(result);
                TaskRunnable.emptyMarker();
                return;
            }
            case 1: {
                PermissionRequest request = (PermissionRequest)payload;
                String[] resources = request.getResources();
                BrowserChromeClient requester = (BrowserChromeClient)target;
                int count = resources.length;
                ArrayList<String> permissions = new ArrayList<>();
                // Each resource is matched by substring against two patterns per permission, so
                // one resource matching both pairs adds both permissions, and several resources
                // can add the same permission more than once.
                while(index < count) {
                    String resource = resources[index];
                    if(resource.contains(firstResource) || resource.contains(firstResourceAlt)) {
                        permissions.add(firstPermission);
                    }

                    if((resource.contains(secondResource)) || (resource.contains(secondResourceAlt))) {
                        permissions.add(secondPermission);
                    }

                    ++index;
                }

                // When any resource needs a runtime permission, the request goes to a
                // PermissionResultCallback tagged 9 along with the prompt; when none does, every
                // requested resource is granted immediately.
                if(!permissions.isEmpty()) {
                    AppUtils.requestPermissionsAndNotify(requester.host.activity, new PermissionResultCallback(9, request), permissions.toArray(new String[0]));
                }
                else {
                    request.grant(request.getResources());
                }
                TaskRunnable.emptyMarker();
                return;
            }
            case 2: {
                // Kind 2 repeats kind 1 for the X5 engine's own PermissionRequest type, with its
                // callback tagged 10.
                com.tencent.smtt.export.external.interfaces.PermissionRequest request = (com.tencent.smtt.export.external.interfaces.PermissionRequest)payload;
                String[] resources = request.getResources();
                X5ChromeClient requester = (X5ChromeClient)target;
                int count = resources.length;
                ArrayList<String> permissions = new ArrayList<>();
                while(index < count) {
                    String resource = resources[index];
                    if(resource.contains(firstResource) || resource.contains(firstResourceAlt)) {
                        permissions.add(firstPermission);
                    }

                    if((resource.contains(secondResource)) || (resource.contains(secondResourceAlt))) {
                        permissions.add(secondPermission);
                    }

                    ++index;
                }

                if(!permissions.isEmpty()) {
                    AppUtils.requestPermissionsAndNotify(requester.host.activity, new PermissionResultCallback(10, request), permissions.toArray(new String[0]));
                }
                else {
                    request.grant(request.getResources());
                }
                TaskRunnable.emptyMarker();
                return;
            }
            case 3: {
                File file = (File)target;
                // Kind 3: target is the saved file and payload a Context; the broadcast carrying
                // the file's URI is sent before the dialog is built.
                Uri uri = Uri.fromFile(file);
                TaskRunnable.emptyMarker();
                TaskRunnable.noop("","");
                Intent intent = new Intent(StringDecoder.decode(""), uri);
                Context context = (Context)payload;
                context.sendBroadcast(intent);
                DialogBuilder builder = new DialogBuilder(context);
                DialogParams params = (DialogParams)builder.params;
                params.title = params.context.getText(R.string.image_menu_title);
                // The File itself fills the format placeholder, so its path text appears in the
                // message.
                params.message = String.format(context.getString(R.string.image_saved_fmt), file);
                ClickAction negativeAction = new ClickAction(1);
                params.negativeText = params.context.getText(R.string.cancel);
                params.negativeListener = negativeAction;
                // The positive button's action keeps a reference to this runnable.
                CancelAction positiveAction = new CancelAction(0, this);
                params.positiveText = params.context.getText(R.string.ok);
                params.positiveListener = positiveAction;
                Dialog dialog = builder.create();
                // Back presses and touches outside the dialog do not dismiss it, so the user must
                // press one of its two buttons.
                dialog.setCancelable(false);
                dialog.show();
                TaskRunnable.emptyMarker();
                return;
            }
            case 4: {
                // Kind 4: payload is the Context and target the message text, shown for the long
                // duration.
                Toast.makeText(((Context)payload), ((String)target), Toast.LENGTH_LONG).show();
                TaskRunnable.emptyMarker();
                return;
            }
            case 5: {
                String[] permissions = (String[])payload;
                // Kind 5 checks each permission's current state without prompting, then reports
                // through the activity's callback with request code 1 as if a request had
                // finished; results[i] matches permissions[i].
                int[] results = new int[permissions.length];
                Context context = (Activity)target;
                PackageManager packageManager = context.getPackageManager();
                String packageName = context.getPackageName();
                int count = permissions.length;
                while(index < count) {
                    results[index] = packageManager.checkPermission(permissions[index], packageName);
                    ++index;
                }

                ((PermissionCallback)context).onRequestPermissionsResult(1, permissions, results);
                TaskRunnable.emptyMarker();
                return;
            }
            case 6: {
                ((ActivityCallbacks)payload).activity = target;
                TaskRunnable.emptyMarker();
                return;
            }
            case 7: {
                ((Application)payload).unregisterActivityLifecycleCallbacks(((ActivityCallbacks)target));
                TaskRunnable.emptyMarker();
                return;
            }
            case 8: {
                try {
                    // Kind 8 prefers the cached three-argument method, passing target, false and a
                    // decoded string, and uses the two-argument form only when that method is
                    // null.
                    Method method = ReflectionCache.methodThreeArgs;
                    if(method != null) {
                        Object[] args = new Object[3];
                        args[0] = target;
                        args[1] = Boolean.FALSE;
                        TaskRunnable.emptyMarker();
                        TaskRunnable.noop("","");
                        args[2] = StringDecoder.decode("");
                        method.invoke(payload, args);
                    }
                    else {
                        ReflectionCache.methodTwoArgs.invoke(payload, target, Boolean.FALSE);
                    }
                }
                catch(RuntimeException e) {
                    // Only a plain RuntimeException, not a subclass, whose message starts with the
                    // decoded prefix is rethrown; every other runtime exception, including a
                    // NullPointerException from a missing method, is dropped without logging.
                    if(e.getClass() == RuntimeException.class && e.getMessage() != null) {
                        String message = e.getMessage();
                        TaskRunnable.emptyMarker();
                        TaskRunnable.noop("","");
                        if(message.startsWith(StringDecoder.decode(""))) {
                            throw e;
                        }
                    }
                }
                catch(Throwable e) {
                    TaskRunnable.emptyMarker();
                    String tag = StringDecoder.decode("");
                    TaskRunnable.emptyMarker();
                    // Exceptions thrown inside the invoked method arrive wrapped in
                    // InvocationTargetException, so they are logged here rather than matched by
                    // the branch above.
                    Log.e(tag, StringDecoder.decode(""), e);
                }

                TaskRunnable.emptyMarker();
                return;
            }
            case 9: {
                ((BrowserActivity)target).loadUrl(((String)payload));
                TaskRunnable.emptyMarker();
                return;
            }
            case 10: {
                TencentDownloadListener listener = (TencentDownloadListener)target;
                BrowserActivity page = listener.page;
                // Kinds 10 and 11: when downloadUrl returns false, a follow-up task wrapping this
                // runnable is posted to the page's main handler, tagged 3 here for the X5
                // listener.
                if(!page.downloadUrl(page.host, ((String)payload))) {
                    listener.page.mainHandler.post(new RunnableDispatch(3, this));
                }

                TaskRunnable.emptyMarker();
                return;
            }
            case 11: {
                SystemDownloadListener listener = (SystemDownloadListener)target;
                BrowserActivity page = listener.page;
                // Same as kind 10 for the system listener, with the follow-up tagged 4.
                if(!page.downloadUrl(page.host, ((String)payload))) {
                    listener.page.mainHandler.post(new RunnableDispatch(4, this));
                }

                TaskRunnable.emptyMarker();
                return;
            }
            case 12: {
                // Kind 12 takes the TypefaceTarget held by the callback; when it is null, the
                // typeface is not delivered.
                TypefaceTarget typefaceTarget = (TypefaceTarget)((PermissionResultCallback)payload).payload;
                if(typefaceTarget != null) {
                    typefaceTarget.onTypefaceLoaded(((Typeface)target));
                }

                TaskRunnable.emptyMarker();
                return;
            }
            default: {
                ((FontResultCallback)payload).onResult(target);
                TaskRunnable.emptyMarker();
                return;
            }
        }
    }
}
