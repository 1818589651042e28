/*
 * A sub-interface of ListAdapter that adds no methods.
 */
package widget;

import android.widget.ListAdapter;

public interface ItemIdAdapter extends ListAdapter {
}
