package app.browser;

/** The JS bridge of WebActivity's page. */
public final class JsBridge {
    public final WebActivity activity;

    public JsBridge(WebActivity activity) {
        this.activity = activity;
    }
}
