/*
 * Storage start screen with buttons that open home, primary or SD-card storage through AppActions,
 * and an overflow menu for about, developer links, follow, privacy policy and a rewarded-ad offer.
 * When ads are enabled, it loads a banner into the ad container and preloads a rewarded ad. The
 * load callback enables or disables menu position 4 and stores the ad, and dismissing a shown ad
 * clears it and loads the next one. A granted reward stores an expiry three days ahead and
 * restarts the launch activity. Cancelling the about dialog starts a Play in-app review request.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.MenuCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import ads.AdRequest;
import ads.AdSize;
import ads.AdView;
import ads.FullScreenContentCallback;
import ads.LoadAdError;
import dialog.AlertDialogBuilder;
import net.east_hino.standard_explorer.R;
import prefs.ExpiryStore;
import rewarded.RewardItem;
import rewarded.RewardedAd;
import rewarded.RewardedAdLoadCallback;
import util.AppActions;
import util.DialogLauncher;

public class StorageListFragment extends Fragment {
    private FragmentActivity activity;
    private AdView adView;

    private String sdCardDir;

    /**
     * Package-private so AdLoadCallback can update it; null until the overflow menu is first
     * shown.
     */
    PopupMenu popupMenu;
    /**
     * Null until a load succeeds and again after the shown ad is dismissed; the reward menu entry
     * checks it before offering the ad.
     */
    RewardedAd rewardedAd;

    private LinearLayout adContainer;
    /**
     * Kept in a field so one listener instance is handed to DialogLauncher for each about dialog.
     */
    private final FragmentResultListener resultListener = this::onFragmentResult;

    class AdLoadCallback extends RewardedAdLoadCallback {
        final StorageListFragment fragment;
        final Activity activity;

        AdLoadCallback(StorageListFragment fragment, Activity activity) {
            this.fragment = fragment;
            this.activity = activity;
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            // Menu position 4 is chosen by index, not id; when no menu exists yet,
            // showOverflowMenu later sets the same state from rewardedAd.
            if (fragment.popupMenu != null)
                fragment.popupMenu.getMenu().getItem(4).setEnabled(false);
        }

        @Override
        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
            if (fragment.popupMenu != null)
                fragment.popupMenu.getMenu().getItem(4).setEnabled(true);

            fragment.rewardedAd = rewardedAd;
            // Each loaded ad gets its own dismiss callback, so every dismissal triggers exactly
            // one reload.
            fragment.rewardedAd.setFullScreenContentCallback(new AdDismissCallback(this));
        }

        class AdDismissCallback extends FullScreenContentCallback {
            final AdLoadCallback loadCallback;

            AdDismissCallback(AdLoadCallback loadCallback) {
                this.loadCallback = loadCallback;
            }

            @Override
            public void onAdDismissed() {
                // Cleared first so the reward entry is treated as unavailable until the reload
                // finishes.
                loadCallback.fragment.rewardedAd = null;
                loadCallback.fragment.loadRewardedAd(loadCallback.activity);
            }
        }
    }

    final void loadRewardedAd(Activity activity) {
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(
                activity,
                "YOUR_REWARDED_AD_UNIT_ID",
                adRequest, new AdLoadCallback(this, activity));
    }

    public static StorageListFragment newInstance(String sdCardDir) {
        StorageListFragment fragment = new StorageListFragment();

        Bundle args = new Bundle();
        args.putString("sd_card_dir", sdCardDir);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The review flow launches only if the request succeeded; a failed task is ignored without a
     * message.
     */
    private void onReviewTaskComplete(ReviewManager manager, Task<ReviewInfo> task) {
        if (task.isSuccessful())
            manager.launchReviewFlow(activity, task.getResult());
    }

    private void onFragmentResult(String resultKey, Bundle bundle) {    // NOTE: DIALOG_ABOUT

        // Only the about dialog's key is handled; its result arrives from
        // AboutDialogFragment.onCancel.
        if (resultKey.equals("DIALOG_ABOUT")) {

            try {
                // Exceptions from creating the manager or starting the request are printed and the
                // request is dropped.
                ReviewManager manager = ReviewManagerFactory.create(activity);
                manager.requestReviewFlow().addOnCompleteListener(task -> onReviewTaskComplete(manager, task));
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }
    }

    private void onDeveloperChoice(String[] codes, DialogInterface dialog, int which) {    // NOTE: onClick
        // labels and codes are parallel resource arrays, so the tapped row index selects the
        // matching code.
        AppActions.openDeveloperPage(activity, codes[which]);
    }

    private void restartAfterAdFree(RewardItem rewardItem) {
        // 1000 * 60 * 60 * 24 * 3 = 259,200,000 ms, three days, which still fits in an int before
        // being added to the long timestamp.
        new ExpiryStore(activity).setExpiry(System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 3);

        // Restarting clears the task so the screens are rebuilt and onCreateView checks
        // AppActions.isAdEnabled again; with no launch intent the expiry is saved but nothing
        // restarts.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null)
            startActivity(Intent.makeRestartActivityTask(intent.getComponent()));
    }

    private void onRewardConfirm(DialogInterface dialog, int which) {   // NOTE: onClick
        // Reached only from the confirmation dialog, which is opened only when rewardedAd was
        // non-null.
        rewardedAd.show(activity, this::restartAfterAdFree);
    }

    /**
     * Returns true for each handled id so the popup treats the click as consumed; unknown ids
     * return false.
     */
    private boolean onMenuItemSelected(MenuItem item) {    // NOTE: onMenuItemClick

        int itemId = item.getItemId();

        if (itemId == R.id.M_ABOUT) {
            DialogLauncher.show(getParentFragmentManager(), AboutDialogFragment.newInstance(), "DIALOG_ABOUT", this, resultListener);

            return true;
        } else if (itemId == R.id.M_DEVELOPER) {
            String[] labels = getResources().getStringArray(R.array.developer_entries);
            String[] codes = getResources().getStringArray(R.array.developer_values);

            AlertDialogBuilder builder = new AlertDialogBuilder(activity, R.style.MyAlertDialogTheme_Monospace);
            builder.setTitle(R.string.menu_developer);
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setItems(labels, (dialog, which) -> onDeveloperChoice(codes, dialog, which));
            builder.show();

            return true;
        } else if (itemId == R.id.M_FOLLOW) {
            AppActions.openFollowPage(activity, "example_user");

            return true;
        } else if (itemId == R.id.M_PRIVACY) {
            AppActions.openPrivacyPolicy(activity);

            return true;
        } else if (itemId == R.id.M_REWARD) {
            // Guards against a click while no ad has loaded, even though the item is normally
            // disabled then.
            if (rewardedAd == null)
                return true;
            // With ads disabled the click is consumed without showing anything.
            if (AppActions.isAdEnabled(activity)) {
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                builder.setMessage(R.string.msg_reward_hide_ads);
                builder.setNegativeButton(R.string.str_not_watch, null);
                builder.setPositiveButton(R.string.str_watch, this::onRewardConfirm);
                builder.show();
            }

            return true;
        } else
            return false;
    }

    private void showOverflowMenu(View anchor) {
        // A new popup is built on each tap and replaces the field, so load callbacks update the
        // most recent menu.
        popupMenu = new PopupMenu(activity, anchor, 0, R.attr.actionOverflowMenuStyle, 0);
        popupMenu.getMenuInflater().inflate(R.menu.menu_main, popupMenu.getMenu());
        MenuCompat.setGroupDividerEnabled(popupMenu.getMenu(), true);

        // With ads on, the entry is enabled only when a rewarded ad is ready; with ads off it is
        // hidden entirely.
        if (AppActions.isAdEnabled(activity))
            popupMenu.getMenu().getItem(4).setEnabled(rewardedAd != null);
        else
            popupMenu.getMenu().getItem(4).setVisible(false);

        popupMenu.show();

        popupMenu.setOnMenuItemClickListener(this::onMenuItemSelected);
    }

    private void onHomeClick(View view) {   // NOTE: onClick

        AppActions.openStorage(activity, "home");
    }

    private void onInternalClick(View view) {   // NOTE: onClick

        AppActions.openStorage(activity, "primary");
    }

    private void onExternalClick(View view) {   // NOTE: onClick

        // The SD-card path from the arguments is converted by AppActions into the tag that
        // openStorage expects.
        AppActions.openStorage(activity, AppActions.toStorageTag(sdCardDir));
    }

    private void loadBannerAd() {
        try {
            adView = new AdView(activity);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            // Clearing the container first keeps repeated calls from stacking banners; any failure
            // is printed and the container may stay empty.
            adContainer.removeAllViews();
            adContainer.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // adView stays null when ads are disabled, so the lifecycle forwarding here and in
        // onResume and onDestroy is skipped.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = requireActivity();
        // A missing argument falls back to "", which the visibility check below treats as no SD
        // card.
        sdCardDir = requireArguments().getString("sd_card_dir", "");

        View view;

        // Only the ad layout loads ads, and adContainer is looked up only in this branch, so
        // loadBannerAd must run after that lookup.
        if (AppActions.isAdEnabled(activity)) {
            view = inflater.inflate(R.layout.fragment_storage_list, container, false);

            loadRewardedAd(activity);

            adContainer = view.findViewById(R.id.LL_AD);
            loadBannerAd();
        } else {
            view = inflater.inflate(R.layout.fragment_storage_list_no_ad, container, false);
        }

        View IB_MORE = view.findViewById(R.id.IB_MORE);
        IB_MORE.setOnClickListener(this::showOverflowMenu);

        Button B_HOME = view.findViewById(R.id.B_HOME);
        B_HOME.setOnClickListener(this::onHomeClick);

        Button B_INTERNAL = view.findViewById(R.id.B_INTERNAL);
        B_INTERNAL.setOnClickListener(this::onInternalClick);

        Button B_EXTERNAL = view.findViewById(R.id.B_EXTERNAL);
        B_EXTERNAL.setOnClickListener(this::onExternalClick);

        // Without an SD path the home and external buttons are hidden; with one, the home button
        // stays only on API 24 and 25 (N and N_MR1), while the internal button is always shown.
        if (TextUtils.isEmpty(sdCardDir)) {
            B_HOME.setVisibility(View.GONE);
            B_EXTERNAL.setVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N && Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1)
            B_HOME.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (adView != null) {
            adView.destroy();
        }
    }
}
