/*
 * Robolectric tests that drive BrowserActivity through Launch, most of them once with the X5 core
 * and once with the system WebView. Each test starts an activity, acts on its views or clients,
 * and checks what was loaded or shown. It then unregisters the activity from the default EventBus
 * so later posts don't reach it. restore puts changed AppConfig fields back after every test,
 * since that config is static and shared by all tests.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.webview.JsBridge;
import config.AppConfig;
import in.srain.cube.views.ptr.PtrFrameLayout;
import util.MessageEvent;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {
    /**
     * Two distinct addresses so a test can tell which one was loaded last.
     */
    private static final String PAGE = "http://127.0.0.1:8080/a.html";
    private static final String NEXT = "http://127.0.0.1:8080/b.html";

    @After
    public void restore() {
        AppConfig.useX5Core = true;
        AppConfig.allowedHosts = "";
        AppConfig.exitDialog = false;
        AppConfig.pullRefreshEnabled = false;
        // clearCaches drops EventBus's cached subscriber lookups; registrations themselves are
        // undone by each test's unregister call.
        EventBus.clearCaches();
    }

    @Test
    public void opensIntentsHomePageAndEvents() {
        // Each pass builds a fresh activity, so only static fields can carry state from the X5
        // pass into the system WebView pass.
        for (boolean x5 : new boolean[]{true, false}) {
            BrowserActivity activity = Launch.start(x5, PAGE);
            // A VIEW intent with a data URI loads that URI in the already running activity.
            activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(NEXT)));
            assertEquals(NEXT, Launch.loaded(activity));
            // Event 33221 carries an address in data; loading PAGE here shows the activity is
            // subscribed on the default bus.
            EventBus.getDefault().post(new MessageEvent(33221, PAGE));
            assertEquals(PAGE, Launch.loaded(activity));
            EventBus.getDefault().unregister(activity);

            // With no start URL the activity falls back to its homeUrl.
            BrowserActivity home = Launch.start(x5, null);
            assertEquals(home.homeUrl, Launch.loaded(home));
            EventBus.getDefault().unregister(home);
        }
    }

    @Test
    public void linksStayOrLeaveAsTheAllowedHostsSay() {
        for (boolean x5 : new boolean[]{true, false}) {
            BrowserActivity activity = Launch.start(x5, PAGE);
            WebView view = Launch.view(activity);
            WebViewClient client = shadowOf(view).getWebViewClient();
            // false means the link stays in the web view; with allowedHosts empty, NEXT stays.
            assertFalse(client.shouldOverrideUrlLoading(view, NEXT));
            AppConfig.allowedHosts = "z";
            // With allowedHosts set to z, NEXT has no z and is taken out of the view, while the
            // same address with ?z appended stays.
            assertTrue(client.shouldOverrideUrlLoading(view, NEXT));
            assertFalse(client.shouldOverrideUrlLoading(view, NEXT + "?z"));
            // Reset inside the loop so the second pass starts from the default again, not only in
            // restore.
            AppConfig.allowedHosts = "";

            // The page title received by the chrome client is written into the address bar.
            shadowOf(view).getWebChromeClient().onReceivedTitle(view, "Title");
            assertEquals("Title", activity.addressBar.getText().toString());
            client.onPageFinished(view, NEXT);
            // With no history behind the finished page, the back button is dimmed to alpha 120 out
            // of 255.
            assertEquals(120, activity.backButton.getImageAlpha());
            EventBus.getDefault().unregister(activity);
        }
    }

    @Test
    public void addressBarLoadsWhatWasTyped() {
        for (boolean x5 : new boolean[]{true, false}) {
            BrowserActivity activity = Launch.start(x5, PAGE);
            activity.addressBar.setText(NEXT);
            // Enter in the address bar loads the typed text, and the search button does the same
            // for the next text.
            activity.addressBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            assertEquals(NEXT, Launch.loaded(activity));
            activity.addressBar.setText(PAGE);
            activity.searchButton.performClick();
            assertEquals(PAGE, Launch.loaded(activity));
            activity.clearButton.performClick();
            assertEquals("", activity.addressBar.getText().toString());
            // Gaining focus leaves an already cleared bar empty.
            activity.addressBar.getOnFocusChangeListener().onFocusChange(activity.addressBar, true);
            assertEquals("", activity.addressBar.getText().toString());
            EventBus.getDefault().unregister(activity);
        }
    }

    @Test
    public void buttonsAndGesturePopupNavigateAndDim() {
        for (boolean x5 : new boolean[]{true, false}) {
            BrowserActivity activity = Launch.start(x5, PAGE);
            ShadowWebView view = shadowOf(Launch.view(activity));
            // With no history the back button is dim; three pushed entries give a back target and
            // full alpha 255.
            activity.updateNavButtons();
            assertEquals(120, activity.backButton.getImageAlpha());
            view.pushEntryToHistory(PAGE);
            view.pushEntryToHistory(NEXT);
            view.pushEntryToHistory(PAGE);
            activity.updateNavButtons();
            assertEquals(255, activity.backButton.getImageAlpha());
            // The back button and the gesture popup's back item each call goBack once, which gives
            // the count of two. The forward button and forward item give two goForward calls the
            // same way.
            activity.backButton.performClick();
            activity.menuButton.performClick();
            assertTrue(activity.gesturePopup.isShowing());
            activity.gesturePopup.getContentView().findViewById(R.id.gesture_back_layout).performClick();
            assertEquals(2, view.getGoBackInvocations());
            // Choosing a popup item also closes the popup.
            assertFalse(activity.gesturePopup.isShowing());
            activity.forwardButton.performClick();
            activity.gesturePopup.getContentView().findViewById(R.id.gesture_forward_layout).performClick();
            assertEquals(2, view.getGoForwardInvocations());
            activity.refreshButton.performClick();
            assertEquals(1, view.getReloadInvocations());
            EventBus.getDefault().unregister(activity);
        }
    }

    @Test
    public void backKeyGoesBackThenWarnsThenAsks() {
        for (boolean x5 : new boolean[]{true, false}) {
            BrowserActivity activity = Launch.start(x5, PAGE);
            // Two history entries let the back key go back inside the page instead of leaving.
            shadowOf(Launch.view(activity)).pushEntryToHistory(PAGE);
            shadowOf(Launch.view(activity)).pushEntryToHistory(NEXT);
            activity.onBackPressed();
            assertEquals(1, shadowOf(Launch.view(activity)).getGoBackInvocations());
            EventBus.getDefault().unregister(activity);
        }
        BrowserActivity activity = Launch.start(false, PAGE);
        // lastBackPressTime is static, so zeroing it makes this press count as the first: it only
        // shows the exit tip toast and the activity stays open.
        BrowserActivity.lastBackPressTime = 0;
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // With exitDialog on, the next press asks in a MessageDialog. Clicking view 0x7f080087
        // closes the dialog without finishing the activity.
        AppConfig.exitDialog = true;
        activity.onBackPressed();
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_exit), dialog.messageHtml);
        dialog.findViewById(0x7f080087).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        EventBus.getDefault().unregister(activity);
    }

    @Test
    public void pullReloadsAndCompletes() {
        // Pull-to-refresh wraps the current web view in a PtrFrameLayout, which is why its parent
        // is cast to one.
        AppConfig.pullRefreshEnabled = true;
        for (boolean x5 : new boolean[]{true, false}) {
            BrowserActivity activity = Launch.start(x5, PAGE);
            PtrFrameLayout frame = (PtrFrameLayout) activity.currentWebView.getParent();
            frame.autoRefresh(false);
            Launch.frames(50);
            // The refresh reloads homeUrl, not PAGE, and after the longer wait the frame has
            // stopped refreshing.
            assertEquals(activity.homeUrl, Launch.loaded(activity));
            Launch.frames(150);
            assertFalse(frame.isRefreshing());
            EventBus.getDefault().unregister(activity);
        }
    }

    @Test
    public void jsBridgeSetsTheSwitch() {
        BrowserActivity activity = Launch.start(false, PAGE);
        // The bridge is fetched from the system WebView's JavaScript interfaces. Passing the text
        // true or false to getSource sets the static MainApplication.enabled to match.
        JsBridge bridge = (JsBridge) shadowOf(activity.sysWebView).getJavascriptInterface("");
        bridge.getSource("true");
        assertTrue(MainApplication.enabled);
        bridge.getSource("false");
        assertFalse(MainApplication.enabled);
        EventBus.getDefault().unregister(activity);
    }
}
