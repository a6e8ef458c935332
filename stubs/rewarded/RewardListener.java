// Stand-in for the ad service's client, which cannot be had here.
package rewarded;

public interface RewardListener {
    void onReward(RewardItem rewardItem);
}
