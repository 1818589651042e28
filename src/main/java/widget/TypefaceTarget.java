/*
 * Callback that receives a Typeface once it has been loaded.
 */
package widget;

import android.graphics.Typeface;

public interface TypefaceTarget {
    void onTypefaceLoaded(Typeface typeface);
}
