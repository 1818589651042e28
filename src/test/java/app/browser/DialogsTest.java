/*
 * Robolectric tests for BrowserActivity's dialogs and for its two helper activities. They cover
 * JavaScript alerts and confirms, file uploads, page permission requests, fullscreen video, the
 * start-up notice, storage permission, the overlay mask, and the licence and expiry dialogs. start
 * launches through Launch and unregisters from EventBus at once, so events from one test never
 * reach another test's activity. Dialogs are read from ShadowDialog and ShadowAlertDialog right
 * after the action that opened them, because those lookups return only the latest one. restore
 * resets the AppConfig fields these tests change.
 */
package app.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import app.util.AppUtils;
import app.webview.ClickAction;
import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private static final String PAGE = "http://127.0.0.1:8080/a.html";

    @After
    public void restore() {
        AppConfig.useX5Core = true;
        AppConfig.noticeEnabled = false;
        AppConfig.screenshotAllowed = true;
        AppConfig.allowLongPress = true;
        AppConfig.tabsEnabled = false;
        AppConfig.showMenu = false;
        EventBus.clearCaches();
    }

    /**
     * These tests post no events, so the activity leaves the bus straight after launch.
     */
    private static BrowserActivity start(boolean x5) {
        BrowserActivity activity = Launch.start(x5, PAGE);
        EventBus.getDefault().unregister(activity);
        return activity;
    }

    /**
     * Wraps a JsResult whose receiver stores the final boolean, so the test can read what the
     * dialog answered the page.
     */
    private static JsResult jsResult(AtomicReference<Boolean> answer) {
        return new JsResult(result -> answer.set(result.getResult()));
    }

    @Test
    public void jsAlertAndConfirmAnswerThePage() {
        // Only the system WebView runs here; the X5 dialogs are checked in
        // x5JsDialogUploadsPermissionsAndGeolocation.
        for (boolean x5 : new boolean[]{false}) {
            BrowserActivity activity = start(x5);
            WebView view = Launch.view(activity);
            WebChromeClient chrome = shadowOf(view).getWebChromeClient();
            AtomicReference<Boolean> answer = new AtomicReference<>();
            chrome.onJsAlert(view, PAGE, "hello", jsResult(answer));
            MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
            assertEquals("hello", dialog.messageHtml);
            // Clicking view 0x7f0800ab answers the alert with true; for the confirm, clicking view
            // 0x7f080087 answers false and closes the dialog.
            dialog.findViewById(0x7f0800ab).performClick();
            assertTrue(answer.get());
            JsResult confirm = jsResult(answer);
            chrome.onJsConfirm(view, PAGE, "sure?", confirm);
            dialog = (MessageDialog) ShadowDialog.getLatestDialog();
            dialog.findViewById(0x7f080087).performClick();
            assertFalse(confirm.getResult());
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void uploadsHandTheChoiceOrNullToThePage() {
        for (boolean x5 : new boolean[]{false}) {
            BrowserActivity activity = start(x5);
            WebView view = Launch.view(activity);
            // chosen starts as an empty array, so a later null proves the callback was actually
            // called with null.
            AtomicReference<Uri[]> chosen = new AtomicReference<>(new Uri[0]);
            shadowOf(view).getWebChromeClient().onShowFileChooser(view, chosen::set, null);
            Dialog menu = ShadowDialog.getLatestDialog();
            assertTrue(menu.isShowing());
            // Cancelling the chooser menu hands null to the page; the check follows a short idle.
            menu.cancel();
            Launch.idle(10);
            assertNull(chosen.get());

            shadowOf(view).getWebChromeClient().onShowFileChooser(view, chosen::set, null);
            AlertDialog files = (AlertDialog) ShadowDialog.getLatestDialog();
            // List position 2 starts an activity for result with request code 10000. Sending that
            // code back with a content URI hands the page a one-element array.
            files.getListView().performItemClick(null, 2, 2);
            assertEquals(10000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
            Uri file = Uri.parse("content://app.browser.fileProvider/files/a.txt");
            activity.onActivityResult(10000, Activity.RESULT_OK, new Intent().setData(file));
            assertArrayEquals(new Uri[]{file}, chosen.get());
        }
    }

    @Test
    public void x5JsDialogUploadsPermissionsAndGeolocation() {
        BrowserActivity activity = start(true);
        // The X5 client answers through confirm and cancel callbacks instead of a boolean result.
        com.tencent.smtt.sdk.WebChromeClient chrome = activity.x5WebView.getWebChromeClient();
        AtomicReference<String> answer = new AtomicReference<>();
        chrome.onJsConfirm(activity.x5WebView, PAGE, "sure?", new com.tencent.smtt.export.external.interfaces.JsResult() {
            public void cancel() { answer.set("cancel"); }
            public void confirm() { answer.set("confirm"); }
        });
        ((MessageDialog) ShadowDialog.getLatestDialog()).findViewById(0x7f0800ab).performClick();
        assertEquals("confirm", answer.get());

        AtomicReference<Uri[]> chosen = new AtomicReference<>(new Uri[0]);
        chrome.onShowFileChooser(activity.x5WebView, chosen::set, null);
        ShadowDialog.getLatestDialog().cancel();
        Launch.idle(10);
        assertNull(chosen.get());
        chrome.onShowFileChooser(activity.x5WebView, chosen::set, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        Uri file = Uri.parse("content://app.browser.fileProvider/files/c.txt");
        activity.onActivityResult(10000, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen.get());

        // The page asks for audio capture. Before the app holds the needed permission, the request
        // is denied with an empty array. Once the shadow application grants it, the same resources
        // are granted.
        AtomicReference<String[]> granted = new AtomicReference<>();
        com.tencent.smtt.export.external.interfaces.PermissionRequest request =
                new com.tencent.smtt.export.external.interfaces.PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(PAGE); }
            public String[] getResources() { return new String[]{RESOURCE_AUDIO_CAPTURE}; }
            public void grant(String[] resources) { granted.set(resources); }
            public void deny() { granted.set(new String[0]); }
        };
        chrome.onPermissionRequest(request);
        assertArrayEquals(new String[0], granted.get());
        shadowOf(activity.getApplication()).grantPermissions("");
        chrome.onPermissionRequest(request);
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE}, granted.get());

        AtomicReference<Boolean> allowed = new AtomicReference<>(false);
        // The geolocation prompt is an AlertDialog whose positive button calls back with allow set
        // to true.
        chrome.onGeolocationPermissionsShowPrompt(PAGE, (origin, allow, retain) -> allowed.set(allow));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle(10);
        assertTrue(allowed.get());
    }

    @Test
    public void pagePermissionRequestsWaitForTheAppsPermission() {
        BrowserActivity activity = start(false);
        AtomicReference<String[]> granted = new AtomicReference<>();
        PermissionRequest request = new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(PAGE); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { granted.set(resources); }
            public void deny() { granted.set(new String[0]); }
        };
        WebChromeClient chrome = shadowOf(activity.sysWebView).getWebChromeClient();
        chrome.onPermissionRequest(request);
        assertArrayEquals(new String[0], granted.get());
        // Denying the page also makes the activity request the app's own permission.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        shadowOf(activity.getApplication()).grantPermissions("");
        chrome.onPermissionRequest(request);
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, granted.get());
    }

    @Test
    public void fullscreenVideoCoversTheWindowAndLeaves() {
        // With showMenu on, the gesture popup appears over fullscreen video and is gone after the
        // long idle.
        AppConfig.showMenu = true;
        for (boolean x5 : new boolean[]{true, false}) {
            BrowserActivity activity = Launch.start(x5, PAGE);
            WebView view = Launch.view(activity);
            View video = new LinearLayout(activity);
            AtomicReference<Boolean> hidden = new AtomicReference<>(false);
            // The custom view is added straight to the decor view and the window goes fullscreen.
            // Hiding it removes the view, calls the callback and clears the fullscreen flag.
            shadowOf(view).getWebChromeClient().onShowCustomView(video, () -> hidden.set(true));
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            assertSame(decor, video.getParent());
            assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
            assertTrue(activity.gesturePopup.isShowing());
            Launch.idle(4000);
            assertFalse(activity.gesturePopup.isShowing());
            shadowOf(view).getWebChromeClient().onHideCustomView();
            assertNull(video.getParent());
            assertTrue(hidden.get());
            assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
            EventBus.getDefault().unregister(activity);
        }
    }

    @Test
    public void startUpNoticeSecureWindowAndLongPressOff() {
        // With the notice on, screenshots off and long press off, the window gets FLAG_SECURE, a
        // notice titled strings_tips is shown, and long clicks on the web view are consumed.
        AppConfig.noticeEnabled = true;
        AppConfig.screenshotAllowed = false;
        AppConfig.allowLongPress = false;
        BrowserActivity activity = start(false);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        AlertDialog notice = null;
        // Several dialogs may be showing at start, so the notice is picked out by its title.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && activity.getString(R.string.strings_tips).equals(
                    String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                notice = (AlertDialog) dialog;
            }
        }
        assertNotNull(notice);
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle(10);
        assertFalse(notice.isShowing());
        // The positive button closes the notice and starts another activity.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // With activity checks on, Robolectric throws for a start that can't be resolved; the
        // notice must still close after this second press.
        shadowOf(activity.getApplication()).checkActivities(true);
        notice.show();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle(10);
        assertFalse(notice.isShowing());

        // true means the listener consumes the long click.
        assertTrue(shadowOf(activity.sysWebView).getOnLongClickListener().onLongClick(activity.sysWebView));
    }

    @Test
    public void storagePermissionDialogAndAnswers() {
        BrowserActivity activity = start(false);
        // An external directory plus an errored MANAGE_EXTERNAL_STORAGE op make
        // checkStoragePermission return false and show the all-files-access dialog.
        ShadowEnvironment.addExternalDir("external");
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                activity.getApplicationInfo().uid, activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertFalse(activity.checkStoragePermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.strings_All_Files_Access_Permission_Is_Required),
                shadowOf(dialog).getMessage().toString());
        // The positive button closes the dialog and starts an activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle(10);
        assertFalse(dialog.isShowing());
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        // Request code 1 matches PermissionHelper.request; the first grant result decides
        // storagePermissionGranted.
        activity.onRequestPermissionsResult(1, BrowserActivity.permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.storagePermissionGranted);
        activity.onRequestPermissionsResult(1, BrowserActivity.permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(activity.storagePermissionGranted);
        // With only a and c granted, hasPermissions for a, b and c is false, so every listed
        // permission must be held.
        shadowOf(activity.getApplication()).grantPermissions("a", "c");
        assertFalse(AppUtils.hasPermissions(activity, new String[]{"a", "b", "c"}));
    }

    @Test
    public void overlayMaskHidesAndItsButtonsLeadHome() {
        AppConfig.tabsEnabled = true;
        AppConfig.useX5Core = false;
        // With tabs on and the system WebView, the activity is built step by step so one listener
        // can be swapped before start.
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(Intent.ACTION_MAIN)).create();
        BrowserActivity activity = controller.get();
        // the address bar's focus listener asks for a system service by a hidden (blank) name
        activity.addressBar.setOnFocusChangeListener(null);
        controller.start().postCreate(null).resume().visible();
        EventBus.getDefault().unregister(activity);
        // The mask layer is visible at first and gone after a 3500 ms idle.
        assertEquals(View.VISIBLE, activity.maskLayer.getVisibility());
        Launch.idle(3500);
        assertEquals(View.GONE, activity.maskLayer.getVisibility());
        activity.newWindowContainer.setVisibility(View.VISIBLE);
        // Clicking view 0x7f080097 hides the new-window container and loads homeUrl.
        activity.findViewById(0x7f080097).performClick();
        assertEquals(View.GONE, activity.newWindowContainer.getVisibility());
        assertEquals(activity.homeUrl, Launch.loaded(activity));
    }

    @Test
    public void licenceDialogShowsTheDeviceCodeAndRefuses() {
        BrowserActivity activity = start(false);
        // dateNoticeEnabled ships true, so a fresh start shows a licence dialog that is not
        // cancelable and that the back key doesn't close.
        AlertDialog licence = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(licence.isShowing());
        assertFalse(shadowOf(licence).isCancelable());
        licence.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(licence.isShowing());
        ViewGroup content = (ViewGroup) shadowOf(licence).getView();
        // Child 2 holds the device code, and clicking it copies that text to the clipboard; child
        // 4 takes the entered code.
        EditText deviceCode = (EditText) content.getChildAt(2);
        deviceCode.performClick();
        assertEquals(deviceCode.getText().toString(),
                activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        ((EditText) content.getChildAt(4)).setText("123456");
        // The positive click may throw; either way the next check requires the activity's
        // preferences to stay empty.
        try {
            licence.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Launch.idle(10);
        } catch (RuntimeException refused) {
            // the check stays in force: a wrong code is never stored
        }
        assertTrue(activity.getPreferences(0).getAll().isEmpty());
        // The negative button finishes the activity.
        licence.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Launch.idle(10);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedCodeLeavesTheAppShut() {
        BrowserActivity activity = start(false);
        // ClickAction kind 3 only closes its dialog, while kind 4 also finishes the activity.
        for (int kind : new int[]{3, 4}) {
            AlertDialog answer = new AlertDialog.Builder(activity).create();
            answer.setButton(DialogInterface.BUTTON_NEGATIVE, "", new ClickAction(kind));
            answer.show();
            answer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Launch.idle(10);
            assertFalse(answer.isShowing());
            assertEquals(kind == 4, activity.isFinishing());
        }
    }

    @Test
    public void storedExpiryInThePastShowsTheExpiredDialog() {
        // A past expiry stored before launch makes start show an expired dialog that is not
        // cancelable. Its negative button leaves a different dialog showing.
        RuntimeEnvironment.getApplication().getSharedPreferences("BrowserActivity", 0).edit()
                .putString("", "Jan 1, 2000").commit();
        BrowserActivity activity = start(false);
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(expired).isCancelable());
        expired.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Launch.idle(10);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != expired);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void webAndFileChooserActivitiesStartJoined() {
        // WebActivity's web view wraps a system WebView that has a JavaScript interface
        // registered.
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView inner = (WebView) web.webView.getView();
        assertEquals("", shadowOf(inner).getLastLoadedUrl());
        assertNotNull(shadowOf(inner).getJavascriptInterface(""));

        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class).setup().get();
        WebView chooserView = (WebView) chooser.webView.getView();
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        // FileChooserActivity uses request code 0. An OK result hands the page the URI and a
        // cancel hands it null. The older openFileChooser path receives a single Uri instead of an
        // array.
        shadowOf(chooserView).getWebChromeClient().onShowFileChooser(chooserView, chosen::set, null);
        assertEquals(0, shadowOf(chooser).getNextStartedActivityForResult().requestCode);
        Uri file = Uri.parse("content://app.browser.fileProvider/files/b.txt");
        chooser.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen.get());
        shadowOf(chooserView).getWebChromeClient().onShowFileChooser(chooserView, chosen::set, null);
        chooser.onActivityResult(0, Activity.RESULT_CANCELED, null);
        assertNull(chosen.get());
        AtomicReference<Uri> one = new AtomicReference<>();
        ((FileChooserClient) chooser.webView.getWebChromeClient()).openFileChooser((com.tencent.smtt.sdk.ValueCallback<Uri>) one::set, "", "");
        chooser.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, one.get());
    }
}
