/*
 * Checks that each core setting starts the matching web view class, GestureWebView for X5 and
 * TouchWebView for the system core, and that the view is asked to load the intent's address.
 * useX5Core is static, so restore() sets it back to true after each test.
 */
package app.browser;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.web.touch.GestureWebView;
import app.web.touch.TouchWebView;
import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * No server listens here; the tests check only the URL the view was asked to load, not any
     * response.
     */
    private static final String PAGE = "http://127.0.0.1:8080/a.html";

    @After
    public void restore() {
        AppConfig.useX5Core = true;
    }

    @Test
    public void x5CoreLoadsTheIntentAddress() {
        BrowserActivity activity = Launch.start(true, PAGE);
        assertEquals(GestureWebView.class, activity.currentWebView.getClass());
        assertEquals(PAGE, Launch.loaded(activity));
    }

    @Test
    public void systemCoreLoadsTheIntentAddress() {
        BrowserActivity activity = Launch.start(false, PAGE);
        assertEquals(TouchWebView.class, activity.currentWebView.getClass());
        assertEquals(PAGE, Launch.loaded(activity));
    }
}
