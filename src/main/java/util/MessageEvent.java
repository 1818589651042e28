package util;

/** An app event on the EventBus: 33221 loads the address in data, 332341 starts the popup timer. */
public final class MessageEvent {
    public final int what;
    public final String data;

    public MessageEvent(int what) {
        this(what, null);
    }

    public MessageEvent(int what, String data) {
        this.what = what;
        this.data = data;
    }
}
