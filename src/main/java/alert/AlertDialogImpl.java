/*
 * An AlertDialog whose list view is supplied from outside, so getListView returns whatever
 * ListView DialogBuilder stored in list.
 */
package alert;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ListView;

public final class AlertDialogImpl extends AlertDialog {
    public ListView list;

    public AlertDialogImpl(Context context) {
        super(context);
    }

    @Override
    public ListView getListView() {
        return list;
    }
}
