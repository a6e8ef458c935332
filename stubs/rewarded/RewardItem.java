// Stand-in for the ad service's client, which cannot be had here: what watching an ad earned.
package rewarded;

public class RewardItem {
}
