/*
 * Robolectric start-up test: launching MainActivity should show the storage list, with only the
 * Internal button visible, on a device that gives no second external files folder.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import net.east_hino.standard_explorer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithTheStorageListOfADeviceWithoutSdCard() {
        // setupActivity runs the activity through create, start and resume, so the fragment's
        // buttons exist before they are checked.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.B_INTERNAL).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.B_HOME).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.B_EXTERNAL).getVisibility());
    }
}
