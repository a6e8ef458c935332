package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;

import net.east_hino.standard_explorer.R;
import prefs.ExpiryStore;

public class AppActions {
    private static final String STORAGE_AUTHORITY = "com.android.externalstorage.documents";

    private static void view(Activity activity, Uri uri, String type) {
        // With no activity to handle the intent, startActivity throws ActivityNotFoundException. A
        // null type leaves only the URI to match on.
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type));
    }

    /**
     * Opens the system file manager at the storage root with the given tag ("home", "primary" or
     * an SD card's tag).
     */
    public static void openStorage(Activity activity, String tag) {
        view(activity, DocumentsContract.buildRootUri(STORAGE_AUTHORITY, tag), DocumentsContract.Root.MIME_TYPE_ITEM);
    }

    /** The tag of a storage volume is the last segment of its root folder. */
    public static String toStorageTag(String path) {
        // Example: "/storage/1A2B-3C4D" gives "1A2B-3C4D".
        return new File(path).getName();
    }

    /** Ads show unless the ad-free time that was earned is still ahead of now. */
    public static boolean isAdEnabled(Context context) {
        // An expiry equal to now counts as ended, so ads show from that millisecond on.
        return new ExpiryStore(context).getExpiry() <= System.currentTimeMillis();
    }

    public static void openAppPage(Activity activity, String packageName) {
        view(activity, Uri.parse("market://details?id=" + packageName), null);
    }

    public static void openDeveloperPage(Activity activity, String code) {
        view(activity, Uri.parse("market://dev?id=" + code), null);
    }

    public static void openFollowPage(Activity activity, String user) {
        view(activity, Uri.parse(activity.getString(R.string.url_follow, user)), null);
    }

    public static void openPrivacyPolicy(Activity activity) {
        view(activity, Uri.parse(activity.getString(R.string.url_privacy)), null);
    }
}
