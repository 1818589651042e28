/*
 * A system-WebView chrome client that works on a BrowserController's shared state. It caches the
 * video loading view and swaps the web view for a fullscreen custom view and back. It shows JS
 * alert and confirm in a MessageDialog, feeds progress into the controller's bar and animation,
 * and passes titles to the activity. Permission and file-chooser requests are handed to the
 * activity. onShowCustomView stores customView and customViewCallback, and onHideCustomView reads
 * and clears them, so hide does nothing until show has attached a view.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.browser.R;
import app.browser.BrowserActivity;
import app.browser.MainApplication;
import app.browser.MessageDialog;
import app.browser.TimedDismissTimer;
import config.AppConfig;
import org.greenrobot.eventbus.EventBus;
import app.runner.TaskRunnable;
import util.MessageEvent;

public final class BrowserChromeClient extends WebChromeClient {
   public final BrowserController host;

   public BrowserChromeClient(BrowserController host) {
      this.host = host;
      emptyString();
   }

   public static String emptyString() {
      return "";
   }

   public static void noop(String first, String second) {}

   @Override
   public final View getVideoLoadingProgressView() {
      BrowserController controller = this.host;
      // Inflated once and cached on the controller, so later video loads reuse the same view.
      if (controller.loadingView == null) {
         controller.loadingView =
               LayoutInflater.from(controller.activity)
                     .inflate(R.layout.video_loading, null);
      }

      View loadingView = controller.loadingView;
      emptyString();
      return loadingView;
   }

   @Override
   public final void onHideCustomView() {
      // When appendExtra is set, onShowCustomView never attached a view, so there is nothing to
      // take down.
      if (!AppConfig.appendExtra) {
         BrowserController controller = this.host;
         // Null when no custom view is up, which also makes a second hide in a row do nothing.
         if (controller.customView == null) {
            emptyString();
            return;
         }

         String orientation = AppConfig.orientation;
         emptyString();
         noop("false", "false");
         // Any orientation setting other than the exact string "false" requests portrait; "false"
         // requests landscape.
         int orientationType = !orientation.equals("false") ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
         Activity activity = controller.activity;
         activity.setRequestedOrientation(orientationType);
         controller.customView.setVisibility(View.GONE);
         ((ViewGroup) activity.getWindow().getDecorView()).removeView(controller.customView);
         // Cleared so that the next onShowCustomView attaches its view instead of treating one as
         // already present.
         controller.customView = null;
         controller.customViewCallback.onCustomViewHidden();
         // onShowCustomView hid the web view; it is shown again here.
         controller.webView.setVisibility(View.VISIBLE);
         // Fullscreen returns to whatever AppConfig.defaultOrientation says, not simply off.
         if (activity instanceof BrowserActivity) {
            ((BrowserActivity) activity)
                  .setFullscreen(AppConfig.defaultOrientation);
         }
      }

      emptyString();
   }

   @Override
   public final boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
      BrowserController controller = this.host;

      // If building or showing the dialog throws, the result is cancelled so the page is not left
      // waiting on a dialog that never appeared.
      try {
         Activity activity = controller.activity;
         Context context = controller.activity;
         MessageDialog dialog = new MessageDialog(activity);
         dialog.titleText = context.getString(R.string.dialog_title_alert);
         dialog.messageHtml = message;
         String okLabel = context.getString(R.string.ok);
         // Kind 1 confirms and kind 0 cancels, so the left button is OK and the right button is
         // Cancel.
         JsResultListener okListener = new JsResultListener(result, 1);
         dialog.leftText = okLabel;
         dialog.leftListener = okListener;
         String cancelLabel = context.getString(R.string.cancel);
         JsResultListener cancelListener = new JsResultListener(result, 0);
         dialog.rightText = cancelLabel;
         dialog.rightListener = cancelListener;
         dialog.show();
      } catch (Exception e) {
         // the dialog could not show: the page is answered at once
         result.cancel();
      }

      // Returning true tells the WebView this client handles the dialog and it shows none of its
      // own; one of the two listeners must then answer the result.
      return true;
   }

   @Override
   public final boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
      BrowserController controller = this.host;
      MessageDialog dialog = new MessageDialog(controller.activity);
      Context context = controller.activity;
      dialog.titleText = context.getString(R.string.dialog_title_confirm);
      dialog.messageHtml = message;
      String okLabel = context.getString(R.string.ok);
      // Kinds 3 and 2 confirm and cancel, just as 1 and 0 do in onJsAlert.
      JsResultListener okListener = new JsResultListener(result, 3);
      dialog.leftText = okLabel;
      dialog.leftListener = okListener;
      String cancelLabel = context.getString(R.string.cancel);
      JsResultListener cancelListener = new JsResultListener(result, 2);
      dialog.rightText = cancelLabel;
      dialog.rightListener = cancelListener;
      dialog.show();
      return true;
   }

   @Override
   public final void onPermissionRequest(PermissionRequest request) {
      // The request is answered on the UI thread through TaskRunnable kind 1, with the request as
      // its payload; this method returns before the user decides.
      this.host.activity.runOnUiThread(new TaskRunnable(this, 1, request));
      emptyString();
   }

   @Override
   public final void onProgressChanged(WebView webView, int progress) {
      BrowserController controller = this.host;
      int pageState = controller.pageState;
      // Once the controller's pageState is 95 or more and progress reaches 40, the bar animates
      // from pageState to 100 over 100 ms. For example, pageState 96 with progress 45 animates 96
      // to 100.
      if (pageState >= 95 && progress >= 40) {
         controller.animateProgress(pageState, 100, 100);
      }

      // The bar is hidden as soon as progress reaches 40, well before the page finishes.
      if (progress >= 40 && controller.progressBar.getVisibility() == View.VISIBLE) {
         controller.progressBar.setVisibility(View.GONE);
      }

      // At 60 percent the web view is made visible if it was hidden.
      if (progress >= 60 && controller.webView.getVisibility() != View.VISIBLE) {
         controller.webView.setVisibility(View.VISIBLE);
      }

      super.onProgressChanged(webView, progress);
      emptyString();
   }

   @Override
   public final void onReceivedTitle(WebView webView, String title) {
      super.onReceivedTitle(webView, title);
      BrowserController controller = this.host;
      BrowserActivity host = controller.host;
      // controller.host may be null, and then the title is not passed on.
      if (host != null) {
         host.setAddressAndLoad(title);
      }

      emptyString();
   }

   @Override
   public final void onShowCustomView(final View view, final CustomViewCallback callback) {
      // Announces the switch to fullscreen on the default EventBus before any view changes.
      MessageEvent event =
            new MessageEvent(332341);
      EventBus.getDefault().post(event);
      String orientation = AppConfig.orientation;
      emptyString();
      noop("true", "true");
      // enabled becomes true only for the exact orientation string "true"; while it is true,
      // OverlayClickListener ignores clicks from listeners built without force.
      MainApplication.enabled =
            "true".equals(orientation);
      MainApplication.initialized = true;
      final BrowserController controller = this.host;
      final Activity activity = controller.activity;
      if (activity instanceof BrowserActivity) {
         ((BrowserActivity) activity).setFullscreen(true);
      }

      // When appendExtra is set, the custom view is refused at once by reporting it hidden.
      // Fullscreen was still turned on above, and the menu step below still runs.
      if (AppConfig.appendExtra) {
         callback.onCustomViewHidden();
      } else {
         controller.webView.setVisibility(View.GONE);
         // A second show while a custom view is already up is refused and the first view stays;
         // the web view has already been hidden by the line above.
         if (controller.customView != null) {
            callback.onCustomViewHidden();
            super.onShowCustomView(view, callback);
            emptyString();
            return;
         }

         // A view can have only one parent, so it is detached before being added to the decor
         // view.
         if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
         }

         LinearLayout.LayoutParams layoutParams =
               new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
         // Stored together with its callback so that onHideCustomView can remove the view and
         // report it hidden.
         controller.customView = view;
         ((ViewGroup) activity.getWindow().getDecorView())
               .addView(controller.customView, layoutParams);
         controller.customViewCallback = callback;
      }

      // When showMenu is set, the activity must be a BrowserActivity because the cast is
      // unchecked. The gesture popup then shows under popup_anchor, and TimedDismissTimer closes
      // it after 3 seconds.
      if (AppConfig.showMenu) {
         BrowserActivity browserActivity = (BrowserActivity) activity;
         PopupWindow menuPopup = browserActivity.gesturePopup;
         menuPopup.showAsDropDown(browserActivity.findViewById(R.id.popup_anchor));
         new TimedDismissTimer(menuPopup).start();
      }

      super.onShowCustomView(view, callback);
      emptyString();
   }

   @Override
   public final boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
      BrowserActivity activity = (BrowserActivity) this.host.activity;
      // The callback is kept on the activity, which answers it after the user picks from the menu
      // dialog.
      activity.systemUploadMessages = filePathCallback;
      activity.showMenuDialog();
      // Returning true tells the WebView that the request has been taken and that it should wait
      // for the stored callback.
      return true;
   }
}
