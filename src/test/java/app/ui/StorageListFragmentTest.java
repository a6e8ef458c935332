/*
 * Robolectric tests of the storage list screen inside MainActivity. The start helper relaunches
 * the activity and returns the fragment. The choose helper opens the overflow popup, fires a menu
 * item and returns the newest dialog. The tests cover storage buttons and their root URIs, the
 * developer, follow, privacy and about entries, the rewarded-ad flow that stores an ad-free expiry
 * and restarts the task, and whether the banner shows given that expiry.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import net.east_hino.standard_explorer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.util.Calendar;

import ads.AdView;
import ads.LoadAdError;
import prefs.ExpiryStore;
import rewarded.RewardedAd;
import util.AppActions;

@RunWith(RobolectricTestRunner.class)
public class StorageListFragmentTest {
    /**
     * 1000 × 60 × 60 × 24 × 3 = 259,200,000 ms.
     */
    private static final long THREE_DAYS = 1000L * 60 * 60 * 24 * 3;

    private MainActivity activity;

    private StorageListFragment start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        return (StorageListFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Idling lets the menu action's dialog actually show before ShadowDialog is asked for the
     * latest one.
     */
    private AlertDialog choose(StorageListFragment fragment, int itemId) {
        activity.findViewById(R.id.IB_MORE).performClick();
        fragment.popupMenu.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void storageButtonsOpenTheirRoots() {
        start();
        // Swapping in a fragment built with a card's root path stands in for a device that has a
        // removable volume.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, StorageListFragment.newInstance("/storage/1A2B-3C4D")).commitNow();

        // With an SD card, Home shows on Android 7.0 and 7.1 only.
        assertEquals(View.GONE, activity.findViewById(R.id.B_HOME).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.B_EXTERNAL).getVisibility());
        int[] buttons = {R.id.B_HOME, R.id.B_INTERNAL, R.id.B_EXTERNAL};
        // "1A2B-3C4D" is the last segment of the path given above, which is what toStorageTag
        // derives.
        String[] tags = {"home", "primary", "1A2B-3C4D"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent intent = nextStarted();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            // Every button, Home included although it is gone, must launch a view of its root on
            // the external storage authority.
            assertEquals(DocumentsContract.buildRootUri("com.android.externalstorage.documents", tags[i]), intent.getData());
            assertEquals(DocumentsContract.Root.MIME_TYPE_ITEM, intent.getType());
        }
    }

    @Test
    public void developerListOpensTheChosenDevelopersStorePage() {
        StorageListFragment fragment = start();

        AlertDialog dialog = choose(fragment, R.id.M_DEVELOPER);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Cancelling must dismiss the list without starting any activity.
        assertNull(nextStarted());

        dialog = choose(fragment, R.id.M_DEVELOPER);
        assertEquals(2, dialog.getListView().getCount());
        // Clicking position 1 picks the second developer, whose code goes into the store's
        // developer query.
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals(Uri.parse("market://dev?id=another_developer"), nextStarted().getData());
    }

    @Test
    public void followAndPrivacyOpenTheirPages() {
        StorageListFragment fragment = start();

        choose(fragment, R.id.M_FOLLOW);
        assertEquals(Uri.parse("https://example.com/follow/example_user"), nextStarted().getData());
        choose(fragment, R.id.M_PRIVACY);
        assertEquals(Uri.parse("https://example.com/privacy"), nextStarted().getData());
    }

    @Test
    public void rewardItemIsEnabledOnlyWhileAnAdIsLoaded() {
        StorageListFragment fragment = start();
        // Clearing the ad makes the menu open as if nothing had loaded yet.
        fragment.rewardedAd = null;

        activity.findViewById(R.id.IB_MORE).performClick();
        MenuItem reward = fragment.popupMenu.getMenu().getItem(4);
        assertEquals(R.id.M_REWARD, reward.getItemId());
        assertTrue(reward.isVisible());
        assertFalse(reward.isEnabled());

        // The load result is posted to the main looper, so the item stays disabled until the
        // looper idles.
        fragment.loadRewardedAd(activity);
        assertFalse(reward.isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reward.isEnabled());

        // A failed load, delivered through the fragment's own callback class, must disable the
        // item again.
        fragment.new AdLoadCallback(fragment, activity).onAdFailedToLoad(new LoadAdError());
        assertFalse(reward.isEnabled());
    }

    @Test
    public void watchingTheRewardHidesAdsForThreeDaysAndRestarts() {
        StorageListFragment fragment = start();
        RewardedAd shown = fragment.rewardedAd;

        // Declining keeps the same ad, starts nothing and leaves ads enabled.
        choose(fragment, R.id.M_REWARD).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
        assertSame(shown, fragment.rewardedAd);
        assertTrue(AppActions.isAdEnabled(activity));

        // Capturing the time first bounds the stored expiry: it must lie between before plus three
        // days and now plus three days.
        long before = System.currentTimeMillis();
        choose(fragment, R.id.M_REWARD).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        long expiry = new ExpiryStore(activity).getExpiry();
        assertTrue(expiry >= before + THREE_DAYS && expiry <= System.currentTimeMillis() + THREE_DAYS);
        Intent restart = nextStarted();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart replaces the task, so the clear-task flag must be set.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // The shown ad is used up and the next one has loaded.
        assertNotNull(fragment.rewardedAd);
        assertNotSame(shown, fragment.rewardedAd);

        // After the restart, the expiry is ahead, so the banner container is absent and the reward
        // item (index 4) is hidden.
        StorageListFragment restarted = start();
        assertNull(activity.findViewById(R.id.LL_AD));
        activity.findViewById(R.id.IB_MORE).performClick();
        assertFalse(restarted.popupMenu.getMenu().getItem(4).isVisible());
    }

    @Test
    public void bannerShowsUnlessTheAdFreeTimeIsAhead() {
        start();
        new ExpiryStore(activity).setExpiry(System.currentTimeMillis() + 60_000);
        // An expiry a minute ahead means ads are off, so a freshly started fragment has no ad
        // container.
        assertNull(start().getView().findViewById(R.id.LL_AD));

        // An expiry 1 ms in the past makes isAdEnabled true, since it requires expiry <= now.
        new ExpiryStore(activity).setExpiry(System.currentTimeMillis() - 1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup container = controller.get().findViewById(R.id.LL_AD);
        assertTrue(container.getChildAt(0) instanceof AdView);
        // Driving the lifecycle to destroy exercises the banner's pause, resume and destroy paths.
        controller.pause().resume().pause().stop().destroy();
    }

    @Test
    public void aboutShowsTheAppAndOpensItsStorePage() throws Exception {
        Dialog dialog = choose(start(), R.id.M_ABOUT);

        assertEquals(activity.getString(R.string.app_name), text(dialog, R.id.TV_NAME));
        // The version row is expected to read exactly "Ver 1.0".
        assertEquals("Ver 1.0", text(dialog, R.id.TV_VER));
        assertTrue(text(dialog, R.id.TV_COPYRIGHT).contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        try (InputStream asset = activity.getAssets().open("description.txt")) {
            String description = new String(asset.readAllBytes());
            // The description view holds the asset's text with its final character dropped.
            assertEquals(description.substring(0, description.length() - 1), text(dialog, R.id.TV_DESCRIPTION));
        }

        // Tapping the icon opens the store page for the app's own package.
        dialog.findViewById(R.id.IB_ICON).performClick();
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), nextStarted().getData());
    }

    @Test
    public void cancellingAboutAsksPlayForAReview() {
        Dialog dialog = choose(start(), R.id.M_ABOUT);
        // Clearing the log first means that only what the cancel triggers is searched.
        ShadowLog.clear();

        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // There is no Play Store here, so the request is logged and then fails.
        assertTrue(ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(log -> log.msg.contains("requestInAppReview")));
    }
}
