/*
 * Holds the app's settings as mutable static fields that other code reads at runtime. The tests
 * assign some of these fields and put them back in their @After methods, so changing a default
 * here changes the state those tests start from.
 */
package config;

/** The app's settings, as shipped. */
public final class AppConfig {
    /**
     * Chooses between the X5 web view and the system WebView; the tests run both paths and reset
     * this to true.
     */
    public static boolean useX5Core = true;
    public static String homePages = "https://example.com/";
    public static boolean skipInitialLoad = false;
    public static String userAgent = "";
    public static boolean cacheEnabled = true;
    public static String customScript = "";
    public static boolean injectDisabled = true;
    public static boolean appendExtra = false;
    /**
     * In BrowsingTest an empty value keeps links in the web view, while a value such as z sends
     * away links whose address lacks z.
     */
    public static String allowedHosts = "";
    public static String themeColor = "#FFFFFF";
    public static String statusBarColor = "";
    public static String orientation = "";
    public static boolean defaultOrientation = false;
    public static boolean immersive = false;
    public static boolean screenshotAllowed = true;
    public static boolean allowLongPress = true;
    public static boolean showImageMenu = true;
    public static boolean showMenu = false;
    public static boolean showSideBar = true;
    public static boolean showFooter = true;
    public static boolean showProgress = true;
    public static boolean pullRefreshEnabled = false;
    public static boolean backToWebView = true;
    public static boolean exitDialog = false;
    public static boolean tabsEnabled = false;
    public static boolean autoRedirect = false;
    public static boolean downloadAllowed = true;
    public static boolean downloadOnStart = false;
    public static boolean downloadSilent = false;
    public static String downloadUrl = "";
    public static boolean noticeEnabled = false;
    public static String noticeTitle = "";
    public static String noticeMessage = "";
    public static boolean noticeCancelable = true;
    public static boolean permissionsEnabled = false;
    /**
     * Four comma-separated booleans held in one string, all false by default.
     */
    public static String permissionFlags = "false,false,false,false";
    public static String startupKey = "";
    /** The licence/expiry check: ships on. */
    public static boolean dateNoticeEnabled = true;
    public static String promoUrl = "";
    public static String promoName = "";
}
