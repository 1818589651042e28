package app.util;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.utils.TbsLog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.lang.ref.WeakReference;

import app.browser.R;
import app.browser.BrowserActivity;
import app.browser.LongClickConsumer;
import app.browser.PeriodicRefresh;
import app.browser.StringDecoder;
import app.browser.SystemDownloadListener;
import app.browser.TencentDownloadListener;
import app.browser.WebViewRefreshHandler;
import app.web.browser.widget.BaseWebView;
import app.web.browser.ui.activity.DialogActivity;
import app.web.touch.GestureWebView;
import app.web.touch.TouchWebView;
import config.AppConfig;
import app.webview.BrowserWebViewClient;
import app.webview.BrowserClient;
import app.webview.BrowserController;
import app.webview.X5BrowserController;

public final class WebMessageHandler extends Handler {
    public final int what;
    public Object target;

    public WebMessageHandler() {
        this.what = 1;
        emptyText();
    }

    public WebMessageHandler(BrowserActivity paramBrowserActivity) {
        this.what = 2;
        this.target = paramBrowserActivity;
        emptyText();
    }

    public WebMessageHandler(DialogActivity paramDialogActivity) {
        this.what = 0;
        this.target = new WeakReference<>(paramDialogActivity);
        emptyText();
    }

    // Placeholder hook with no effect.
    public static void noOp(String s, String s1) {}

    // Placeholder hook with no effect; always returns an empty string.
    public static String emptyText() {
        return "";
    }

    @Override
    public final void handleMessage(Message paramMessage) {
        switch (this.what) {
            case 1:
                if ((paramMessage.what == -3) || (paramMessage.what == -2) || (paramMessage.what == -1)) {
                    ((DialogInterface.OnClickListener) paramMessage.obj).onClick((DialogInterface) ((WeakReference) this.target).get(), paramMessage.what);
                } else if (paramMessage.what == 1) {
                    ((DialogInterface) paramMessage.obj).dismiss();
                }
                emptyText();
                break;
            default:
                if (paramMessage.what != 0) {
                    if (paramMessage.what == 1) {
                        boolean bool1 = AppConfig.useX5Core;
                        emptyText();
                        noOp("", "");
                        String str2 = StringDecoder.decode("");
                        emptyText();
                        String str4 = StringDecoder.decode("");
                        BrowserActivity localBrowserActivity = (BrowserActivity) this.target;
                        if (bool1) {
                            String[] arrayOfString2 = BrowserActivity.DECODED_VALUES;
                            int i2 = AppConfig.pullRefreshEnabled ? R.id.ptr_x5_web_view : R.id.x5_web_view;
                            localBrowserActivity.currentWebView = (ViewGroup) localBrowserActivity.findViewById(i2);
                            localBrowserActivity.x5WebView = (GestureWebView) localBrowserActivity.currentWebView;
                            localBrowserActivity.x5WebView.setDrawingCacheEnabled(true);
                            RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
                            localBrowserActivity.currentWebView.setLayoutParams(localLayoutParams);
                            boolean bool5 = AppConfig.allowLongPress;
                            if (!bool5) {
                                LongClickConsumer local1 = new LongClickConsumer(0);
                                localBrowserActivity.currentWebView.setOnLongClickListener(local1);
                                Handler localHandler1 = new Handler();
                                PeriodicRefresh localPeriodicRefresh1 = new PeriodicRefresh(localBrowserActivity, localHandler1, 0);
                                localHandler1.postDelayed(localPeriodicRefresh1, 2000L);
                            }
                            localBrowserActivity.initProgressBar();
                            localBrowserActivity.x5WebView.setWebViewPage(localBrowserActivity);
                            TencentDownloadListener localTencentDownloadListener = new TencentDownloadListener(localBrowserActivity);
                            localBrowserActivity.x5WebView.setDownloadListener(localTencentDownloadListener);
                            GestureWebView localGestureWebView1 = localBrowserActivity.x5WebView;
                            ProgressBar localProgressBar1 = localBrowserActivity.progressBar;
                            BrowserActivity localHost1 = localBrowserActivity.host;
                            new X5BrowserController(localBrowserActivity, localGestureWebView1, localProgressBar1, localHost1);
                            GestureWebView localGestureWebView2 = localBrowserActivity.x5WebView;
                            WebImageLongClickListener localWebImageLongClickListener1 = new WebImageLongClickListener(localBrowserActivity, localGestureWebView2);
                            if (bool5) localGestureWebView2.setOnLongClickListener(localWebImageLongClickListener1);
                            WebSettings localWebSettings1 = localBrowserActivity.x5WebView.getSettings();
                            localWebSettings1.setAllowFileAccess(true);
                            WebSettings.LayoutAlgorithm localLayoutAlgorithm1 = WebSettings.LayoutAlgorithm.NARROW_COLUMNS;
                            localWebSettings1.setLayoutAlgorithm(localLayoutAlgorithm1);
                            localWebSettings1.setSupportZoom(false);
                            localWebSettings1.setBuiltInZoomControls(false);
                            localWebSettings1.setDisplayZoomControls(false);
                            localWebSettings1.setUseWideViewPort(true);
                            localWebSettings1.setSupportMultipleWindows(false);
                            localWebSettings1.setLoadWithOverviewMode(true);
                            localWebSettings1.setAppCacheEnabled(true);
                            localWebSettings1.setDatabaseEnabled(true);
                            localWebSettings1.setDomStorageEnabled(true);
                            localWebSettings1.setJavaScriptEnabled(true);
                            localWebSettings1.setGeolocationEnabled(true);
                            localWebSettings1.setMixedContentMode(2);
                            localWebSettings1.setDisplayZoomControls(false);
                            localWebSettings1.setUseWideViewPort(true);
                            localWebSettings1.setLoadWithOverviewMode(true);
                            localWebSettings1.setAppCacheMaxSize(Long.MAX_VALUE);
                            emptyText();
                            noOp("", "");
                            localWebSettings1.setAppCachePath(localBrowserActivity.getDir(StringDecoder.decode(""), 0).getPath());
                            localWebSettings1.setDatabasePath(localBrowserActivity.getDir(str4, 0).getPath());
                            localWebSettings1.setGeolocationDatabasePath(localBrowserActivity.getDir(str2, 0).getPath());
                            WebSettings.PluginState localPluginState1 = WebSettings.PluginState.ON_DEMAND;
                            localWebSettings1.setPluginState(localPluginState1);
                            BrowserWebViewClient localBrowserWebViewClient1 = new BrowserWebViewClient(1, localBrowserActivity);
                            localBrowserActivity.x5WebView.setWebViewClient(localBrowserWebViewClient1);
                            boolean bool6 = AppConfig.skipInitialLoad;
                            if (!bool6) {
                                localBrowserActivity.loadHomePage();
                            }
                            long l2 = System.currentTimeMillis();
                            emptyText();
                            noOp("", "");
                            String str13 = StringDecoder.decode("");
                            String str14 = new StringBuilder(str13).append(System.currentTimeMillis() - l2).toString();
                            emptyText();
                            noOp("", "");
                            TbsLog.d(StringDecoder.decode(""), str14);
                            CookieSyncManager.createInstance(localBrowserActivity);
                            localBrowserActivity.enableX5Misc();
                            CookieSyncManager localCookieSyncManager1 = CookieSyncManager.getInstance();
                            localCookieSyncManager1.sync();
                        } else {
                            String[] arrayOfString1 = BrowserActivity.DECODED_VALUES;
                            int i1 = AppConfig.pullRefreshEnabled ? R.id.ptr_sys_web_view : R.id.sys_web_view;
                            localBrowserActivity.currentWebView = (ViewGroup) localBrowserActivity.findViewById(i1);
                            localBrowserActivity.sysWebView = (TouchWebView) localBrowserActivity.currentWebView;
                            localBrowserActivity.sysWebView.setDrawingCacheEnabled(true);
                            RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(-1, -1);
                            localBrowserActivity.sysWebView.setLayoutParams(localLayoutParams2);
                            boolean bool3 = AppConfig.allowLongPress;
                            if (!bool3) {
                                LongClickConsumer local2 = new LongClickConsumer(1);
                                localBrowserActivity.sysWebView.setOnLongClickListener(local2);
                                Handler localHandler2 = new Handler();
                                PeriodicRefresh localPeriodicRefresh2 = new PeriodicRefresh(localBrowserActivity, localHandler2, 1);
                                localHandler2.postDelayed(localPeriodicRefresh2, 2000L);
                            }
                            localBrowserActivity.initProgressBar();
                            localBrowserActivity.sysWebView.setWebViewPage(localBrowserActivity);
                            SystemDownloadListener localSystemDownloadListener = new SystemDownloadListener(localBrowserActivity);
                            localBrowserActivity.sysWebView.setDownloadListener(localSystemDownloadListener);
                            TouchWebView localTouchWebView1 = localBrowserActivity.sysWebView;
                            ProgressBar localProgressBar2 = localBrowserActivity.progressBar;
                            BrowserActivity localHost2 = localBrowserActivity.host;
                            new BrowserController(localBrowserActivity, localTouchWebView1, localProgressBar2, localHost2);
                            TouchWebView localTouchWebView2 = localBrowserActivity.sysWebView;
                            SystemWebImageLongClickListener localWebImageLongClickListener2 = new SystemWebImageLongClickListener(localBrowserActivity, localTouchWebView2);
                            if (bool3) localTouchWebView2.setOnLongClickListener(localWebImageLongClickListener2);
                            BrowserClient localSystemWebViewClient = new BrowserClient(1, localBrowserActivity);
                            localBrowserActivity.sysWebView.setWebViewClient(localSystemWebViewClient);
                            android.webkit.WebSettings localWebSettings2 = localBrowserActivity.sysWebView.getSettings();
                            localWebSettings2.setAllowFileAccess(true);
                            android.webkit.WebSettings.LayoutAlgorithm localLayoutAlgorithm2 = android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS;
                            localWebSettings2.setLayoutAlgorithm(localLayoutAlgorithm2);
                            localWebSettings2.setSupportZoom(false);
                            localWebSettings2.setBuiltInZoomControls(false);
                            localWebSettings2.setDisplayZoomControls(false);
                            localWebSettings2.setUseWideViewPort(true);
                            localWebSettings2.setSupportMultipleWindows(false);
                            localWebSettings2.setDomStorageEnabled(true);
                            localWebSettings2.setJavaScriptEnabled(true);
                            localWebSettings2.setGeolocationEnabled(true);
                            localWebSettings2.setSavePassword(false);
                            localWebSettings2.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                            localWebSettings2.setDisplayZoomControls(false);
                            localWebSettings2.setUseWideViewPort(true);
                            localWebSettings2.setLoadWithOverviewMode(true);
                            localWebSettings2.setDatabasePath(localBrowserActivity.getDir(str4, 0).getPath());
                            localWebSettings2.setGeolocationDatabasePath(localBrowserActivity.getDir(str2, 0).getPath());
                            android.webkit.WebSettings.PluginState localPluginState2 = android.webkit.WebSettings.PluginState.ON_DEMAND;
                            localWebSettings2.setPluginState(localPluginState2);
                            boolean bool7 = AppConfig.skipInitialLoad;
                            if (!bool7) {
                                localBrowserActivity.loadHomePage();
                            }
                            System.currentTimeMillis();
                            CookieSyncManager.createInstance(localBrowserActivity);
                            localBrowserActivity.enableX5Misc();
                            CookieSyncManager localCookieSyncManager2 = CookieSyncManager.getInstance();
                            localCookieSyncManager2.sync();
                        }
                        if ((localBrowserActivity.currentWebView instanceof BaseWebView)) {
                            PtrClassicFrameLayout localPtrClassicFrameLayout1 = (PtrClassicFrameLayout) localBrowserActivity.findViewById(R.id.ptr_x5);
                            localBrowserActivity.findViewById(R.id.x5_web_view).setVisibility(AppConfig.pullRefreshEnabled ? 8 : 0);
                            localPtrClassicFrameLayout1.setVisibility(AppConfig.pullRefreshEnabled ? 0 : 8);
                            localPtrClassicFrameLayout1.setLastUpdateTimeRelateObject(this);
                            WebViewRefreshHandler localDefaultRefreshHandler1 = new WebViewRefreshHandler(this, localPtrClassicFrameLayout1, 0);
                            localPtrClassicFrameLayout1.setPtrHandler(localDefaultRefreshHandler1);
                        } else {
                            PtrClassicFrameLayout localPtrClassicFrameLayout2 = (PtrClassicFrameLayout) localBrowserActivity.findViewById(R.id.ptr_system);
                            localBrowserActivity.findViewById(R.id.sys_web_view).setVisibility(AppConfig.pullRefreshEnabled ? 8 : 0);
                            int i4 = 0;
                            if (!AppConfig.pullRefreshEnabled) {
                                i4 = 8;
                            }
                            localPtrClassicFrameLayout2.setVisibility(i4);
                            localPtrClassicFrameLayout2.setLastUpdateTimeRelateObject(this);
                            WebViewRefreshHandler localDefaultRefreshHandler2 = new WebViewRefreshHandler(this, localPtrClassicFrameLayout2, 1);
                            localPtrClassicFrameLayout2.setPtrHandler(localDefaultRefreshHandler2);
                        }
                    }
                    super.handleMessage(paramMessage);
                }
                emptyText();
                break;
            case 0:
                DialogActivity localDialogActivity = (DialogActivity) ((WeakReference) this.target).get();
                if ((localDialogActivity != null) && (paramMessage != null)) {
                    int messageWhat = paramMessage.what;
                    emptyText();
                    noOp("", "");
                    String str20 = StringDecoder.decode("");
                    switch (messageWhat) {
                        default:
                            break;
                        case 101:
                            if (TextUtils.isEmpty((String) paramMessage.obj)) {
                                Toast localToast1 = Toast.makeText(localDialogActivity, str20, 0);
                                localToast1.show();
                            }
                            localDialogActivity.finish();
                            if (localDialogActivity.dialog != null) {
                                localDialogActivity.dialog.dismiss();
                            }
                            break;
                        case 102:
                            Toast localToast2 = Toast.makeText(localDialogActivity, str20, 0);
                            localToast2.show();
                            localDialogActivity.finish();
                            if (localDialogActivity.dialog != null) {
                                localDialogActivity.dialog.dismiss();
                            }
                            break;
                    }
                }
                emptyText();
        }
    }

}
