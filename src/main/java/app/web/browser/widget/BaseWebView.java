/*
 * An X5 web view subclass; ActionClickListener tests for this type to decide which web core to
 * drive.
 */
package app.web.browser.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class BaseWebView extends WebView {
    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
