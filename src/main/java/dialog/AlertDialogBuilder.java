/*
 * An AlertDialog.Builder that adds no behaviour; both constructors hand the context, and
 * optionally a theme resource, straight to the superclass.
 */
package dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** The dialog builder of the app's screens. */
public class AlertDialogBuilder extends AlertDialog.Builder {
    public AlertDialogBuilder(Context context) {
        super(context);
    }

    public AlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }
}
