package app.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.io.File;

public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, StorageListFragment.newInstance(getSdCardDir()))
                    .commit();
    }

    /**
     * The root folder of the first removable volume: the part of its app folder before
     * "/Android/", or "" when there is none.
     */
    private String getSdCardDir() {
        File[] dirs = getExternalFilesDirs(null);
        // Index 0 is primary storage, so removable volumes start at 1; an entry is null while that
        // volume is unavailable.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getPath();
                // Example: "/storage/1A2B-3C4D/Android/data/pkg/files" gives "/storage/1A2B-3C4D".
                return path.substring(0, path.indexOf("/Android/"));
            }
        }
        return "";
    }
}
