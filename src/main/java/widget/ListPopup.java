/*
 * Describes a popup that shows a list adapter under a title and icon. show2 takes text direction
 * and alignment values like those ListViewUtils applies to a ListView.
 */
package widget;

import android.graphics.drawable.Drawable;
import android.widget.ListAdapter;

public interface ListPopup {
    void logError(int what);
    boolean isShowing();
    int getDefaultValue();
    void dismiss();
    void show2(int textDirection, int textAlignment);
    int getOffset();
    Drawable getIcon();
    CharSequence getTitle();
    void setTitle(CharSequence text);
    void setIcon(Drawable icon);
    void setIconResource(int resId);
    void setLabelResource(int resId);
    void setAdapter(ListAdapter adapter);
}
