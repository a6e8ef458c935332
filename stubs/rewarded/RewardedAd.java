// Stand-in for the ad service's client, which cannot be had here: every load succeeds on the main
// thread's next turn, and showing an ad counts as the user having watched it.
package rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ads.AdRequest;
import ads.FullScreenContentCallback;

public class RewardedAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Reusable here; a real rewarded ad shows only once.
     */
    public void show(Activity activity, RewardListener listener) {
        listener.onReward(new RewardItem());
        if (callback != null)
            callback.onAdDismissed();
    }
}
