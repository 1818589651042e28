package color;

public final class LuminanceCache {
    /** Scratch space of applyStatusBarStyle's colour sums, one per thread. */
    public static final ThreadLocal<double[]> tempArray = new ThreadLocal<>();
}
