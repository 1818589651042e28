/*
 * Turns a DialogParams into an AlertDialogImpl. create copies the title, message and the two
 * buttons when they are set, builds a ListView when items or an adapter are given, and wires its
 * row clicks to one chosen listener. Callers fill params before calling create. The item click
 * handler keeps a reference to the same params object and reads p.singleChoice only when a row is
 * clicked.
 */
package alert;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** Builds an AlertDialogImpl from its params. */
public final class DialogBuilder {
    public final DialogParams params;

    public DialogBuilder(Context context) {
        this.params = new DialogParams(context);
    }

    public AlertDialogImpl create() {
        DialogParams p = params;
        AlertDialogImpl dialog = new AlertDialogImpl(p.context);
        if (p.title != null) dialog.setTitle(p.title);
        if (p.message != null) dialog.setMessage(p.message);
        if (p.positiveText != null) dialog.setButton(DialogInterface.BUTTON_POSITIVE, p.positiveText, p.positiveListener);
        if (p.negativeText != null) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, p.negativeText, p.negativeListener);
        if (p.items != null || p.adapter != null) {
            ListView list = new ListView(p.context);
            // An adapter takes precedence over items; with only items, each text shows in a
            // one-line simple_list_item_1 row.
            list.setAdapter(p.adapter != null ? p.adapter
                    : new ArrayAdapter<>(p.context, android.R.layout.simple_list_item_1, p.items));
            // The listener is picked once, here. When items are set, itemsListener is used even if
            // an adapter is set too, and that adapter is still the one displayed; otherwise
            // onClickListener is used.
            DialogInterface.OnClickListener listener = p.items != null ? p.itemsListener : p.onClickListener;
            if (p.singleChoice) {
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                list.setItemChecked(p.checkedItem, true);
            }
            list.setOnItemClickListener((parent, view, position, id) -> {
                if (listener != null) listener.onClick(dialog, position);
                // A plain list closes on the first pick, while a single-choice list stays open so
                // the check can move to another row.
                if (!p.singleChoice) dialog.dismiss();
            });
            // Stored so that AlertDialogImpl.getListView returns this list rather than null.
            dialog.list = list;
            dialog.setView(list);
        }
        dialog.setOnCancelListener(p.cancelListener);
        return dialog;
    }
}
