package util;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.LifecycleOwner;

public class DialogLauncher {
    /**
     * Shows the dialog under the tag, with the listener registered for the result that the dialog
     * posts under that same tag.
     */
    public static void show(FragmentManager manager, DialogFragment dialog, String tag, LifecycleOwner owner, FragmentResultListener listener) {
        // The listener is registered before the dialog shows. Results reach it only while owner is
        // started, and it is dropped when owner is destroyed.
        manager.setFragmentResultListener(tag, owner, listener);
        dialog.show(manager, tag);
    }
}
