/*
 * Holds what DialogBuilder.create shows. create skips each text or listener field that is null;
 * checkedItem starts at -1, and singleChoice starts false.
 */
package alert;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;

/** What a DialogBuilder's dialog shows. */
public final class DialogParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    /**
     * For row clicks, itemsListener is used over onClickListener whenever items is non-null, even
     * when adapter decides what is displayed.
     */
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemsListener;
    public DialogInterface.OnCancelListener cancelListener;
    public ListAdapter adapter;
    public DialogInterface.OnClickListener onClickListener;
    public int checkedItem = -1;
    public boolean singleChoice;

    public DialogParams(Context context) {
        this.context = context;
    }
}
