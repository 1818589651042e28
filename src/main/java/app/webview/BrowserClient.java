/*
 * WebView client whose behaviour is picked by the kind field. Kind 0 drives a BrowserController:
 * it shows its progress bar while a page loads and hands URLs and titles to its host activity. Any
 * other kind drives a BrowserActivity directly. For kind 0, URL loading either lets the WebView
 * load the page after resetting the progress bar, or hands the URL to another activity through an
 * Intent. For other kinds, a finished page schedules a delayed handler message, refreshes the
 * navigation buttons and runs JavaScript built from AppConfig in the activity's system WebView.
 * Both kinds cancel every SSL error.
 */
package app.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import config.AppConfig;

public final class BrowserClient extends WebViewClient {
   /**
    * Selects the branch in every callback: 0 treats owner as a BrowserController, any other value
    * as a BrowserActivity; the constructor does not check that the two agree, so a mismatch fails
    * with ClassCastException on the first callback.
    */
   public final int kind;
   public final Object owner;

   public BrowserClient(int kind, Object owner) {
      this.kind = kind;
      this.owner = owner;
      emptyString();
   }

   public static String emptyString() {
      return "";
   }

   public static void noop(String first, String second) {}

   @Override
   public final void onPageFinished(WebView webView, String url) {
      switch (this.kind) {
      case 0: {
         BrowserController controller = (BrowserController) this.owner;
         // Hides the bar and reveals the WebView once loading ends; onPageStarted does not undo
         // this, the bar is shown again in shouldOverrideUrlLoading.
         controller.progressBar.setVisibility(View.GONE);
         controller.webView.setVisibility(View.VISIBLE);
         BrowserActivity host = controller.host;
         // host may be null, and then nothing is passed on; here it is the page title that goes to
         // setAddressAndLoad, while onPageStarted passes the URL.
         if (host != null) {
            host.setAddressAndLoad(webView.getTitle());
         }
         super.onPageFinished(webView, url);
         emptyString();
         return;
      }
      default: {
         super.onPageFinished(webView, url);
         BrowserActivity activity = (BrowserActivity) this.owner;
         // Posts message 0 to the activity's uiHandler 5000 ms after each finished page; what
         // follows is decided by that handler.
         activity.uiHandler.sendEmptyMessageDelayed(0, 5000L);
         // Build.VERSION.SDK is the API level as a string, so it is parsed before the comparison;
         // level 16 or higher refreshes the navigation buttons.
         if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
            activity.updateNavButtons();
         }

         String injectedScript = AppConfig.customScript;
         emptyString();
         // An empty customScript is skipped, so only a configured script is evaluated, with no
         // result callback.
         if (!"".equals(injectedScript)) {
            activity.sysWebView.evaluateJavascript(AppConfig.customScript, null);
         }

         // A second script runs unless injectDisabled is set.
         if (!AppConfig.injectDisabled) {
            activity.sysWebView.evaluateJavascript(
                  StringDecoder.decode(""), null);
         }

         // The last script is joined from a decoded head, a decoded middle part only when
         // appendExtra is true (empty otherwise), and a decoded tail, then evaluated in one call.
         StringBuilder script = (new StringBuilder(
               StringDecoder.decode(""))).append(
               AppConfig.appendExtra
                     ? StringDecoder.decode("")
                     : "");
         emptyString();
         activity.sysWebView.evaluateJavascript(script.append(StringDecoder.decode("")).toString(), null);
         emptyString();
         return;
      }
      }
   }

   @Override
   public void onPageStarted(WebView webView, String url, Bitmap favicon) {
      switch (this.kind) {
      case 0: {
         // For kind 0 the new URL is shown through the host as loading begins; super is not called
         // in this branch.
         BrowserActivity host = ((BrowserController) this.owner).host;
         if (host != null) {
            host.setAddressAndLoad(url);
         }
         emptyString();
         return;
      }
      default: {
         super.onPageStarted(webView, url, favicon);
         emptyString();
         return;
      }
      }
   }

   @Override
   public final void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
      switch (this.kind) {
      case 0: {
         // Both branches cancel, so a page with a certificate error does not load for either kind.
         handler.cancel();
         emptyString();
         return;
      }
      default: {
         handler.cancel();
         emptyString();
         return;
      }
      }
   }

   @Override
   public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
      switch (this.kind) {
      case 0: {
         emptyString();
         // Returning null lets the WebView fetch the resource itself; the other branch uses the
         // WebViewClient default.
         return null;
      }
      default: {
         WebResourceResponse response = super.shouldInterceptRequest(webView, url);
         emptyString();
         return response;
      }
      }
   }

   @Override
   public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
      switch (this.kind) {
      case 0:
         // Kind 0 routes the request-based callback to the String overload below, so both
         // callbacks share one decision path.
         return this.shouldOverrideUrlLoading(webView, request.getUrl().toString());
      default:
         return super.shouldOverrideUrlLoading(webView, request);
      }
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
      switch (this.kind) {
      case 0: {
         BrowserController controller = (BrowserController) this.owner;

         // every path that leaves this block loads the page in the WebView
         loadInWebView: {
            Uri uri;
            boolean matchesFirst;
            try {
               emptyString();
               noop("", "");
               // Each early break skips the Intent code and lets the WebView load the URL: two
               // decoded prefixes, an ftp prefix, a URL with no scheme, or any exception during
               // these checks.
               if (url.startsWith(StringDecoder.decode(""))) {
                  break loadInWebView;
               }

               emptyString();
               noop("", "");
               if (url.startsWith(StringDecoder.decode(""))) {
                  break loadInWebView;
               }

               emptyString();
               if (url.startsWith("ftp")) {
                  break loadInWebView;
               }

               // uri is assigned only here, and the Intent below needs it; the labelled breaks
               // ensure the Intent code is reached only after this assignment.
               uri = Uri.parse(url);
               if (TextUtils.isEmpty(uri.getScheme())) {
                  break loadInWebView;
               }

               emptyString();
               noop("", "");
               // matchesFirst is computed inside the try, so a failure here still falls back to
               // loading in the WebView.
               matchesFirst = url.startsWith(StringDecoder.decode(""));
            } catch (Exception e) {
               break loadInWebView;
            }

            emptyString();
            noop("", "");
            String otherPrefix = StringDecoder.decode("");

            try {
               // The nested checks return true, so the WebView does not load the URL and nothing
               // else happens, only when the URL starts with none of the listed prefixes;
               // matchesFirst or a match on any prefix reaches the Intent.
               if (!matchesFirst) {
                  emptyString();
                  if (!url.startsWith(StringDecoder.decode(""))) {
                     emptyString();
                     if (!url.startsWith("")) {
                        emptyString();
                        noop("", "");
                        if (!url.startsWith(StringDecoder.decode(""))) {
                           emptyString();
                           if (!url.startsWith(StringDecoder.decode(""))) {
                              emptyString();
                              noop("", "");
                              if (!url.startsWith(StringDecoder.decode(""))) {
                                 emptyString();
                                 if (!url.startsWith(StringDecoder.decode(""))) {
                                    emptyString();
                                    if (!url.startsWith(StringDecoder.decode(""))
                                          && !url.startsWith(otherPrefix)) {
                                       emptyString();
                                       noop("", "");
                                       if (!url.startsWith(StringDecoder.decode(""))) {
                                          return true;
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }

               url.startsWith(otherPrefix);
               emptyString();
               noop("", "");
               String intentAction = StringDecoder.decode("");
               // The Intent carries the parsed uri and a decoded action; if no activity handles it
               // or startActivity throws, the catch sends the URL back to the WebView instead.
               Intent intent = new Intent(intentAction, uri);
               controller.activity.startActivity(intent);
               return true;
            } catch (Exception e) {
               // falls through to loading the page in the WebView
            }
         }

         // pageState and the bar go back to 0 and the bar is shown, so each new load starts from
         // an empty bar; returning false lets the WebView load the URL itself.
         controller.pageState = 0;
         ProgressBar progressBar = controller.progressBar;
         progressBar.setProgress(0);
         progressBar.setVisibility(View.VISIBLE);
         controller.animateProgress(0, 95, 400);
         return false;
      }
      default: {
         // lowerUrl serves only the isAppScheme test; the host match below lowercases both sides
         // itself, so matching ignores case.
         String lowerUrl = url.toLowerCase();
         BrowserActivity activity = (BrowserActivity) this.owner;
         if (BrowserActivity.isAppScheme(activity, lowerUrl)) {
            String schemeList = AppConfig.allowedHosts;
            emptyString();
            noop("", "");
            // An empty allowedHosts means no restriction and the WebView loads the URL; otherwise
            // it loads in place only if it contains one of the split entries, and any other URL
            // goes to openInOtherBrowser.
            if (!schemeList.equals("")) {
               String schemeText = AppConfig.allowedHosts;
               emptyString();
               noop("", "");
               String[] schemes = schemeText.split("");
               int count = schemes.length;

               for (int i = 0; i < count; ++i) {
                  String scheme = schemes[i];
                  if (url.toLowerCase().contains(scheme.toLowerCase())) {
                     return false;
                  }
               }

               BrowserActivity.openInOtherBrowser(activity.host, url);
               return true;
            }

            return false;
         } else {
            // When isAppScheme is false the URL is handed to openIntentUri, and returning true
            // keeps the WebView from loading it.
            BrowserActivity.openIntentUri(activity, url);
            return true;
         }
      }
      }
   }
}
