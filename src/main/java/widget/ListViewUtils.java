/*
 * Static pass-throughs that apply a View text direction or text alignment constant to a ListView.
 */
package widget;

import android.widget.ListView;

public final class ListViewUtils {
    public static void setTextDirection(ListView list, int textDirection) {
        list.setTextDirection(textDirection);
    }

    public static void setTextAlignment(ListView list, int textAlignment) {
        list.setTextAlignment(textAlignment);
    }
}
